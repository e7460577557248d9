// Stand-in for Forge's net.minecraftforge.eventbus.EventBus (plain, for running the mod without the game; not the real class).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type == null: a plain Consumer whose event type is learned per event class (true = takes it). */
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call, Map<Class<?>, Boolean> learned) {}
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            Class<?>[] ps = m.getParameterTypes();
            if (ps.length != 1 || !Event.class.isAssignableFrom(ps[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            m.setAccessible(true);
            Object self = statics ? null : target;
            // Each annotated method is added at NORMAL priority and skips canceled events; Forge
            // reads priority and receiveCanceled from @SubscribeEvent, whose stub form here has
            // neither.
            add(new Listener(EventPriority.NORMAL, false, ps[0], e -> invoke(m, self, e), null));
        }
    }

    private static void invoke(Method m, Object self, Event e) {
        try {
            m.invoke(self, e);
        } catch (InvocationTargetException x) {
            if (x.getCause() instanceof RuntimeException r) throw r;
            if (x.getCause() instanceof Error r) throw r;
            throw new RuntimeException(x.getCause());
        } catch (IllegalAccessException x) {
            throw new IllegalStateException(x);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // Forge resolves the consumer's event type when the listener is added; this stub instead
        // learns it per posted event class, calling the consumer and taking a ClassCastException
        // thrown at the call to mean the type does not match.
        add(new Listener(EventPriority.NORMAL, false, null, (Consumer<Event>) consumer, new ConcurrentHashMap<>()));
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, eventType, (Consumer<Event>) consumer, null));
    }

    private synchronized void add(Listener l) {
        int i = listeners.size();
        while (i > 0 && listeners.get(i - 1).priority.ordinal() > l.priority.ordinal()) i--;
        listeners.add(i, l);
    }

    public boolean post(Event event) {
        Class<?> ec = event.getClass();
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) {
                if (l.type.isInstance(event)) l.call.accept(event);
                continue;
            }
            Boolean takes = l.learned.get(ec);
            if (takes == Boolean.FALSE) continue;
            if (takes != null) { l.call.accept(event); continue; }
            try {
                l.call.accept(event);
                l.learned.put(ec, true);
            } catch (ClassCastException x) {
                if (!isListenerCast(x, ec, l.call)) throw x;
                l.learned.put(ec, false);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** A ClassCastException of this event thrown right at the call (the lambda's own cast; its frame is hidden) means "not this type". */
    private static boolean isListenerCast(ClassCastException x, Class<?> ec, Object consumer) {
        StackTraceElement[] st = x.getStackTrace();
        String msg = String.valueOf(x.getMessage());
        if (st.length == 0 || !msg.startsWith("class " + ec.getName() + " cannot be cast")) return false;
        String top = st[0].getClassName();
        return top.equals(EventBus.class.getName()) || top.equals(consumer.getClass().getName());
    }
}
