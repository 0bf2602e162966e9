package com.obdero.allavel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import com.obdero.allavel.repository.database.LocalDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.allavel.AllavelExecutors;
import app.chat2.ServiceLocator;

/**
 * The app as the tests run it (Robolectric takes "Test" + the manifest's Application when there is
 * one): each test is a new start of the process, where Android would have a new one. What the last
 * test's app left listening is stopped; ServiceLocator, the local database, androidx.startup and
 * the process lifecycle start anew.
 */
public class TestBaseApplication extends BaseApplication {
    private static boolean started;

    @Override
    public void onCreate() {
        try {
            if (started) {
                ServiceLocator.getChatRepository().stop();
                ServiceLocator.getAccountManager().stopListening();
                closeDatabase();
            }
            started = true;
            clearStatics(ServiceLocator.class);
            clearStatics(AppInitializer.class);
            LifecycleOwner process = ProcessLifecycleOwner.get();
            set(ProcessLifecycleOwner.class, process, "registry", new LifecycleRegistry(process));
            set(ProcessLifecycleOwner.class, process, "startedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "resumedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "pauseSent", true);
            set(ProcessLifecycleOwner.class, process, "stopSent", true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    /** Lets the work that the last test left on the app's threads end, then closes its database. */
    private static void closeDatabase() throws Exception {
        CountDownLatch listener = new CountDownLatch(1);
        AllavelExecutors.postToListener(listener::countDown);
        listener.await(5, TimeUnit.SECONDS);
        drain();
        Field instance = LocalDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((LocalDatabase) instance.get(null)).close();
            instance.set(null, null);
        }
    }

    /** Waits until each task queued on the disk executor so far has run: its threads all meet here. */
    public static void drain() throws Exception {
        ThreadPoolExecutor disk = (ThreadPoolExecutor) AllavelExecutors.boundedExecutor;
        CyclicBarrier barrier = new CyclicBarrier(disk.getCorePoolSize() + 1);
        for (int i = 0; i < disk.getCorePoolSize(); i++) {
            disk.execute(() -> {
                try {
                    barrier.await();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        barrier.await(5, TimeUnit.SECONDS);
    }

    private static void set(Class<?> type, Object object, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(object, value);
    }

    private static void clearStatics(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
