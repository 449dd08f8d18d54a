package sdkdb;

import com.zoho.zennonix.core.ZennonixDB;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import zennonix.base.ZennonixCore;
import zennonix.service.ServiceFactory;

/**
 * Opens zennonix-core.db through the SDK's own factory (type 11), runs the DAOs' suspend calls and closes it
 * after the test. The tests run with a plain Application, so the app does not start the SDK beside them.
 */
public class DbRule extends ExternalResource {
    public ZennonixDB db;

    public static ZennonixDB open() {
        ZennonixCore.appContext = RuntimeEnvironment.getApplication();
        return (ZennonixDB) new ServiceFactory(11).invoke();
    }

    @Override
    protected void before() {
        db = open();
    }

    @Override
    protected void after() {
        db.close();
    }

    public static <T> T run(Function2<CoroutineScope, Continuation<? super T>, Object> call) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
