/*
 * Runs one of two jobs chosen by taskId, with its four Object fields cast to the types that job
 * needs. Task 0 runs a bill job on the calling thread, posts UI updates to the main looper and
 * then shuts the executor down. Any other id shows a question dialog, and the user's answer
 * completes the CompletableFuture passed in the executor argument. CallbackAdapter.askQuestion
 * builds such a task with id 1 and waits on that future.
 */
package pl.aldelin.soga.mobile;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import pl.aldelin.soga.mobile.datatype.AlertIcon;

/**
 * Runs a bill request (0) or shows an EFT question dialog (otherwise).
 */
public final class BackgroundTask implements Runnable {

    public final int taskId;
    public final Object primary;
    public final Object todo;
    public final Object dialog;
    public final Object executor;

    public BackgroundTask(Object primary, Object todo, Object dialog, Object executor, int taskId) {
        this.taskId = taskId;
        this.primary = primary;
        this.todo = todo;
        this.dialog = dialog;
        this.executor = executor;
    }

    @Override
    public void run() {
        switch (taskId) {
            case 0: {
                RachunekPrzejmij owner = (RachunekPrzejmij) primary;
                WHAT_TODO todo = (WHAT_TODO) this.todo;
                MyProgressDialog dialog = (MyProgressDialog) this.dialog;
                ExecutorService executor = (ExecutorService) this.executor;
                try {
                    // doTask runs on the current thread, and its boolean result picks the list
                    // update or the alert icon below.
                    boolean ret = owner.doTask(todo);

                    new Handler(Looper.getMainLooper()).post(new UiActionRunnable(11, dialog));

                    // Jeśli wczytanie listy rachunków - wyświetl
                    if (todo == WHAT_TODO.DISPLAY_LISTE) {
                        new Handler(Looper.getMainLooper()).post(new RachunkiUiUpdater(owner, ret, 0));
                    } else if (todo == WHAT_TODO.PRZEJMIJ) {
                        String message = owner.message;
                        AlertIcon icon = ret ? AlertIcon.ICON_OK : AlertIcon.ICON_ERROR;
                        // onDone is called on this thread; it is not posted to the main looper
                        // like the two updates above.
                        owner.listener.onDone(message, icon, owner.lastInsertedID);
                    }
                } finally {
                    // The shutdown sits in finally so the executor is released even when doTask
                    // throws; the exception still propagates.
                    executor.shutdown();
                }
                break;
            }

            default: {
                String msg = (String) primary;
                String leftButton = (String) todo;
                String rightButton = (String) dialog;
                @SuppressWarnings("unchecked")
                CompletableFuture<Integer> future = (CompletableFuture<Integer>) executor;
                // A CallbackAdapter with id 3 completes the future with 1 or 2 once the dialog is
                // answered.
                new DialogYesNo(Constans.appContext).showConfirmDialog(msg, leftButton, rightButton, AlertIcon.ICON_QUESTION, new CallbackAdapter(3, future));
                break;
            }
        }
    }
}
