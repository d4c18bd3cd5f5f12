/*
 * Checks the two ways the SDK runs jobs. UseCaseExecutor has a service locator whose single module
 * binds an AndroidJobExecutor. It runs a job off the main thread and hands the job's success, its
 * failure or a thrown exception to a callback on the main looper. For SingleJobExecutor, two
 * caller threads arrive while a slow job is held on a latch. Both receive that one run's result,
 * and a later call starts a new run.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.InternalError;
import com.belsavik.talrovo.sdk.jobs.AndroidJobExecutor;
import com.belsavik.talrovo.sdk.jobs.Job;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.OnSingleJobExecutedListener;
import com.belsavik.talrovo.sdk.jobs.SingleJobExecutor;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.service_locator.module.Binding;
import com.belsavik.talrovo.sdk.service_locator.module.Module;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobExecutionTest {

    /**
     * Shared by the use case executor below and by the single-job executor in the second test.
     */
    private final AndroidJobExecutor jobExecutor = new AndroidJobExecutor();

    /**
     * An anonymous module binds the job executor, which is the only dependency this locator holds.
     */
    private final UseCaseExecutor useCaseExecutor = new UseCaseExecutor(new ServiceLocator(
            Collections.singletonList(new Module() {
                @Override
                protected void populateDependencies(ServiceLocator serviceLocator, Map<Binding, Object> dependencies) {
                    addToMap(dependencies, jobExecutor);
                }
            })));

    /** Records the one answer a use case gives, and the thread it came on. */
    private static class Answer<R> implements UseCaseCallback<R> {
        /**
         * thread stays null until either callback fires, and await polls for that.
         */
        R response;
        Error error;
        Thread thread;

        @Override
        public void onResponse(R response) {
            this.response = response;
            thread = Thread.currentThread();
        }

        @Override
        public void onError(Error error) {
            this.error = error;
            thread = Thread.currentThread();
        }

        /**
         * Polls up to 500 times with a 10 ms sleep, about five seconds in all. Each pass idles the
         * Robolectric main looper so posted callbacks run. It then requires the answer to have
         * come on the main looper's thread, and that check also fails if no answer came.
         */
        Answer<R> await() throws InterruptedException {
            for (int i = 0; i < 500 && thread == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertSame(Looper.getMainLooper().getThread(), thread);
            return this;
        }
    }

    @Test
    public void aUseCaseRunsOffTheMainThreadAndAnswersOnIt() throws InterruptedException {
        AtomicInteger ranOn = new AtomicInteger();
        Answer<String> success = new Answer<>();
        useCaseExecutor.execute(() -> {
            // Records 1 for the main thread and 2 otherwise; the later check for 2 shows the job
            // body ran off the main thread.
            ranOn.set(Looper.getMainLooper().isCurrentThread() ? 1 : 2);
            return new JobResult<>("done", null);
        }, success);
        assertEquals("done", success.await().response);
        assertEquals(2, ranOn.get());

        Error failure = new Error("wallet", 900, "Unexpected error");
        Answer<String> failed = new Answer<>();
        // A result carrying an error reaches onError with that same Error object and leaves the
        // response null.
        useCaseExecutor.execute(() -> new JobResult<>(null, failure), failed);
        assertSame(failure, failed.await().error);
        assertNull(failed.response);

        Answer<String> thrown = new Answer<>();
        // An exception thrown by the job turns into an InternalError whose description carries the
        // exception's message.
        useCaseExecutor.execute(() -> {
            throw new IllegalStateException("broken job");
        }, thrown);
        assertTrue(thrown.await().error instanceof InternalError);
        assertTrue(thrown.error.getDescription().contains("broken job"));
    }

    @Test
    public void callersArrivingWhileTheSingleJobRunsShareThatRun() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger runs = new AtomicInteger();
        // Counts each run and blocks until released, for at most five seconds, so both callers
        // arrive while the first run is still going. The value it returns tells which run
        // answered.
        Job<Integer> slowJob = () -> {
            int run = runs.incrementAndGet();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new JobResult<>(run, null);
        };
        SingleJobExecutor<Integer> single =
                new SingleJobExecutor<Integer>(jobExecutor, new OnSingleJobExecutedListener.Factory(), slowJob) { };

        ExecutorService callers = Executors.newFixedThreadPool(2);
        // Each caller records its thread so that the loop below can tell when it has blocked.
        Thread[] callerThreads = new Thread[2];
        Future<JobResult<Integer>> first = callers.submit(() -> {
            callerThreads[0] = Thread.currentThread();
            return single.execute();
        });
        Future<JobResult<Integer>> second = callers.submit(() -> {
            callerThreads[1] = Thread.currentThread();
            return single.execute();
        });
        // Both callers wait on the result before the job may finish.
        while (!isWaiting(callerThreads[0]) || !isWaiting(callerThreads[1])) {
            Thread.sleep(5);
        }
        release.countDown();

        // Both callers get 1, so the second caller joined the first run rather than starting its
        // own.
        assertEquals(Integer.valueOf(1), first.get(5, TimeUnit.SECONDS).getSuccess());
        assertEquals(Integer.valueOf(1), second.get(5, TimeUnit.SECONDS).getSuccess());
        // Once a run has answered, the next call starts a new one.
        assertEquals(Integer.valueOf(2), single.execute().getSuccess());
        callers.shutdown();
    }

    /**
     * WAITING is a thread parked without a timeout. A caller that hasn't yet recorded itself
     * (null) or is still starting counts as not waiting.
     */
    private static boolean isWaiting(Thread thread) {
        return thread != null && thread.getState() == Thread.State.WAITING;
    }
}
