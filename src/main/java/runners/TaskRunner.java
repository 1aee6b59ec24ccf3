package runners;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task's work off the main thread, then hands its result to the task on the main thread.
 */
public class TaskRunner {

    public interface Task<T> {
        T doInBackground();

        void onPostExecute(T result);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Task<?> task;

    public TaskRunner(Task<?> task) {
        this.task = task;
    }

    public void execute() {
        run(task);
    }

    private static <T> void run(Task<T> task) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            T result = task.doInBackground();
            main.post(() -> task.onPostExecute(result));
        });
    }
}
