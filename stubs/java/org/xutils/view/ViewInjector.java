// Stand-in for xUtils3 view injection (x.view()): sets the @ContentView layout, fills @ViewInject
// fields with the views of their ids and makes @Event methods the click listeners of their views,
// for the class and its own superclasses (not the framework's).
package org.xutils.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.IntFunction;

public class ViewInjector {

    public void inject(Activity activity) {
        ContentView contentView = findContentView(activity.getClass());
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        bind(activity, activity::findViewById);
    }

    // Fragment form: inflates the @ContentView layout into the container's parameters, binds it and
    // returns it (null when the class names no layout).
    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        ContentView contentView = findContentView(fragment.getClass());
        if (contentView == null) {
            return null;
        }
        View view = inflater.inflate(contentView.value(), container, false);
        inject(fragment, view);
        return view;
    }

    public void inject(Object handler, View view) {
        bind(handler, view::findViewById);
    }

    private static ContentView findContentView(Class<?> type) {
        for (; isOwn(type); type = type.getSuperclass()) {
            ContentView contentView = type.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView;
            }
        }
        return null;
    }

    private static boolean isOwn(Class<?> type) {
        if (type == null) {
            return false;
        }
        String name = type.getName();
        return !(name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java."));
    }

    private static void bind(final Object handler, IntFunction<View> finder) {
        for (Class<?> type = handler.getClass(); isOwn(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                View view = inject == null ? null : finder.apply(inject.value());
                // A view that is not found leaves the field as it was here, while xUtils3 throws
                // for such an @ViewInject.
                if (view != null) {
                    field.setAccessible(true);
                    try {
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            for (final Method method : type.getDeclaredMethods()) {
                Event event = method.getAnnotation(Event.class);
                if (event == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : event.value()) {
                    View view = finder.apply(id);
                    if (view != null) {
                        // Only click listeners are set, whereas xUtils3's @Event can name another
                        // listener type through its type element.
                        view.setOnClickListener(clicked -> call(method, handler, clicked));
                    }
                }
            }
        }
    }

    private static void call(Method method, Object handler, View clicked) {
        try {
            method.invoke(handler, clicked);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
