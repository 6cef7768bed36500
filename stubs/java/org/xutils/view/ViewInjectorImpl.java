/*
 * Stand-in for xUtils3 (org.xutils.view.ViewInjectorImpl): the reflection injector behind
 * x.view(). It sets the @ContentView layout (the first one found from the class upward), fills
 * every @ViewInject field and binds every private @Event method of the class and its
 * superclasses (superclasses first, so a subclass binding for the same view wins). Framework
 * classes (java.*, javax.*, android.*) are not searched.
 */
package org.xutils.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import org.xutils.ViewInjector;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

public final class ViewInjectorImpl implements ViewInjector {

    private static final String TAG = "ViewInjectorImpl";

    private static final ViewInjectorImpl INSTANCE = new ViewInjectorImpl();

    private ViewInjectorImpl() {
    }

    public static ViewInjectorImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void inject(Activity activity) {
        Class<?> handlerType = activity.getClass();
        ContentView contentView = findContentView(handlerType);
        if (contentView != null && contentView.value() > 0) {
            activity.setContentView(contentView.value());
        }
        injectObject(activity, handlerType);
    }

    private static boolean isIgnored(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static ContentView findContentView(Class<?> type) {
        while (type != null && !isIgnored(type)) {
            ContentView contentView = type.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView;
            }
            type = type.getSuperclass();
        }
        return null;
    }

    private static void injectObject(Activity handler, Class<?> handlerType) {
        if (handlerType == null || isIgnored(handlerType)) {
            return;
        }
        injectObject(handler, handlerType.getSuperclass());

        for (Field field : handlerType.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            Class<?> fieldType = field.getType();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                    || fieldType.isPrimitive() || fieldType.isArray()) {
                continue;
            }
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            // Looks the id up on the activity alone; the @ViewInject of xUtils3 also takes a
            // parentId to search inside another view.
            View view = handler.findViewById(viewInject.value());
            if (view == null) {
                Log.e(TAG, "Invalid @ViewInject for " + handlerType.getSimpleName() + "." + field.getName());
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (Exception e) {
                Log.e(TAG, "Invalid @ViewInject for " + handlerType.getSimpleName() + "." + field.getName(), e);
            }
        }

        for (Method method : handlerType.getDeclaredMethods()) {
            int modifiers = method.getModifiers();
            if (Modifier.isStatic(modifiers) || !Modifier.isPrivate(modifiers)) {
                continue;
            }
            Event event = method.getAnnotation(Event.class);
            if (event == null) {
                continue;
            }
            for (int id : event.value()) {
                View view = handler.findViewById(id);
                if (view == null) {
                    Log.e(TAG, "Invalid @Event for " + handlerType.getSimpleName() + "." + method.getName());
                    continue;
                }
                bindEvent(handler, method, event, view);
            }
        }
    }

    /** Sets on view a listener of event.type() whose every callback calls method on handler. */
    private static void bindEvent(Object handler, Method method, Event event, View view) {
        Class<?> listenerType = event.type();
        String setterName = "set" + listenerType.getSimpleName();
        method.setAccessible(true);
        // Every callback of the listener calls the method; the @Event of xUtils3 can name a single
        // callback with method() and a setter with setter(), which are not offered here.
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(),
                new Class<?>[]{listenerType}, new EventHandler(handler, method));
        try {
            Method setter = view.getClass().getMethod(setterName, listenerType);
            setter.invoke(view, listener);
        } catch (Exception e) {
            Log.e(TAG, "Invalid @Event for " + method.getName() + ": " + view.getClass().getName()
                    + " has no " + setterName + "(" + listenerType.getName() + ")", e);
        }
    }

    private static final class EventHandler implements InvocationHandler {
        private final Object handler;
        private final Method method;

        EventHandler(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public Object invoke(Object proxy, Method listenerMethod, Object[] args) throws Throwable {
            if (listenerMethod.getDeclaringClass() == Object.class) {
                String name = listenerMethod.getName();
                if ("equals".equals(name)) {
                    return proxy == args[0];
                }
                if ("hashCode".equals(name)) {
                    return System.identityHashCode(proxy);
                }
                return "Event listener for " + method.getName();
            }
            try {
                // Passes each call straight through; xUtils3 instead drops an onClick or
                // onItemClick that comes within 300 ms of the previous one.
                return method.invoke(handler, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
