package com.belnevia.lostfound;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.scc.api.open.lostfound.TLostFoundService;
import com.belnevia.stubs.UploadServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the tests: the stand-ins' answers arrive on the main looper, the upload
 * stand-in's from its own threads.
 */
final class TestSupport {

    static void startUploadServer() throws Exception {
        UploadServer.start(AppUtils.getMeta(RuntimeEnvironment.getApplication(), "fsUrl"));
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Wall-clock time is used because the upload server answers from real threads, which
        // idling the looper does not wait for.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            // The sleep gives those threads time to deliver before the looper is idled again.
            Thread.sleep(10);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible view under root whose text is the given one, or null. */
    static TextView findByText(View root, String text) {
        // Hidden subtrees (INVISIBLE or GONE) are skipped, so only a tag the user can see is
        // found.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Gives the screen a server that answers every call with answer, or fails with it. */
    @SuppressWarnings("unchecked")
    static void serverAnswering(Object screen, Class<?> owner, String field, Object answer) throws Exception {
        // getDeclaredField does not search superclasses, so owner must be the class that declares
        // the field, not a subclass of it.
        Field service = owner.getDeclaredField(field);
        service.setAccessible(true);
        service.set(screen, Proxy.newProxyInstance(TestSupport.class.getClassLoader(),
                new Class<?>[] {TLostFoundService.AsyncIface.class}, (proxy, method, args) -> {
                    // Every proxied service method is taken to end with its Callback argument.
                    Callback<Object> callback = (Callback<Object>) args[args.length - 1];
                    if (answer instanceof AppException) {
                        // The callback is called within the call itself. The in-memory server, by
                        // contrast, posts its answers to the main looper.
                        callback.onError((AppException) answer);
                    } else {
                        callback.onComplete(answer);
                    }
                    return null;
                }));
    }

    private TestSupport() {
    }
}
