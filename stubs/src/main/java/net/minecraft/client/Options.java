// Stand-in for Minecraft's net.minecraft.client.Options (plain, for running the mod without the game; not the real class).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

/**
 * Unlike the game's Options, which loads saved settings from options.txt, this stub reads no file
 * and holds only these eleven bindings at their default keys, plus an in-memory camera type.
 */
public class Options {
    public final KeyMapping f_92085_ = key("key.forward", GLFW.GLFW_KEY_W, "movement");
    public final KeyMapping f_92086_ = key("key.left", GLFW.GLFW_KEY_A, "movement");
    public final KeyMapping f_92087_ = key("key.back", GLFW.GLFW_KEY_S, "movement");
    public final KeyMapping f_92088_ = key("key.right", GLFW.GLFW_KEY_D, "movement");
    public final KeyMapping f_92089_ = key("key.jump", GLFW.GLFW_KEY_SPACE, "movement");
    public final KeyMapping f_92090_ = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "movement");
    public final KeyMapping f_92091_ = key("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "movement");
    public final KeyMapping f_92095_ = mouse("key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT);
    public final KeyMapping f_92096_ = mouse("key.attack", GLFW.GLFW_MOUSE_BUTTON_LEFT);
    public final KeyMapping f_92097_ = mouse("key.pickItem", GLFW.GLFW_MOUSE_BUTTON_MIDDLE);
    public final KeyMapping f_92103_ = key("key.togglePerspective", GLFW.GLFW_KEY_F5, "misc");
    private CameraType cameraType = CameraType.FIRST_PERSON;

    private static KeyMapping key(String name, int glfwKey, String category) {
        KeyMapping m = new KeyMapping(name, InputConstants.Type.KEYSYM, glfwKey, "key.categories." + category);
        KeyMapping.standinRegister(m);
        return m;
    }

    private static KeyMapping mouse(String name, int button) {
        KeyMapping m = new KeyMapping(name, InputConstants.Type.MOUSE, button, "key.categories.gameplay");
        KeyMapping.standinRegister(m);
        return m;
    }

    public CameraType m_92176_() { return cameraType; }

    public void m_92157_(CameraType type) { cameraType = type; }
}
