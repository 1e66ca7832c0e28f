/*
 * Runs one video upload task through a set of state objects. Construction loads or creates the
 * persisted task record, wraps it in a task, and picks a starting state from the record's stored
 * progress code. Direct start, pause and cancel calls go straight to the task. setState instead
 * posts a numeric event to a background thread, where the current state chooses among those same
 * calls. prepare must set a state before any event arrives.
 */
package com.gardazo.phone.upload.core;

import com.gardazo.phone.upload.config.UploadSettings;
import com.gardazo.phone.upload.listener.UploadListener;
import com.gardazo.phone.upload.model.BaseUploadRequest;
import com.gardazo.phone.upload.model.UploadTask;
import com.gardazo.phone.upload.model.VideoUploadInfo;
import com.gardazo.phone.upload.model.VideoUploadRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager implements UploadTaskController {

    public UploadStep idleState = new UploadStates.IdleState(this);
    public UploadStep createdState = new UploadStates.CreatedState(this);
    public UploadStep uploadingState = new UploadStates.UploadingState(this);
    public UploadStep stoppedState = new UploadStates.StoppedState(this);
    public UploadStep errorState = new UploadStates.ErrorState(this);
    public UploadStep pausedState = new UploadStates.PausedState(this);
    public UploadStep initState = new UploadStates.InitState(this);

    private AbsUploadTask task;
    private UploadStep state;
    public ReadyCheck checker;

    /**
     * Static, so all managers share this one thread and events from every upload run strictly one
     * after another.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface ReadyCheck {
        boolean check();
    }

    public UploadManager(BaseUploadRequest request, UploadListener taskListener) {
        // Only the first request carrying a context sets the process-wide context, which prepare
        // then uses to open the database.
        if (UploadSettings.appContext == null && request.context != null) {
            UploadSettings.appContext = request.context.getApplicationContext();
        }
        prepare(request, taskListener);
    }

    public void prepare(BaseUploadRequest request, UploadListener taskListener) {
        UploadTask info = UploadDatabase.getInstance(UploadSettings.appContext).queryTask(request.requestId);
        // A stored record with the same requestId is reused and flagged as cached, so its saved
        // target and progress take precedence over the new request's data.
        if (info == null) {
            info = new UploadTask<>();
        } else {
            // restored from the database
            info.isCache = 1;
        }

        if (!(request instanceof VideoUploadRequest)) {
            throw new RuntimeException("Error Upload Type" + request);
        }
        if (info.isCache != 1) {
            info.target = new VideoUploadInfo((VideoUploadRequest) request);
        }
        task = new VNormalUploadTask(info);

        info.uploadCore = this;
        info.taskListener.listener = taskListener;
        UploadStep step;
        // Codes follow the states' getStep values, except that 0, 3 and any unknown code all start
        // at idle; for example, a stored 2 resumes in the uploading state.
        switch (info.progress) {
            case -1:
            case 0:
            case 3:
                step = this.idleState;
                break;
            case 1:
                step = createdState;
                break;
            case 2:
                step = uploadingState;
                break;
            case 4:
                step = errorState;
                break;
            case 5:
                step = stoppedState;
                break;
            default:
                step = this.idleState;
        }
        addAction(step);
    }

    @Override
    public void start() {
        task.start();
    }

    @Override
    public void pause() {
        task.pause();
    }

    @Override
    public void cancel() {
        task.cancel();
    }

    @Override
    public boolean isPaused() {
        return checker != null && checker.check();
    }

    @Override
    public AbsUploadTask getUploadTask() {
        return task;
    }

    @Override
    public void addAction(UploadStep state) {
        // Also pushes the new state's step code into the task, so the task record tracks whichever
        // state handles the next event.
        this.state = state;
        task.updateState(this.state.getStep());
    }

    @Override
    public UploadStep getCurrentAction() {
        return state;
    }

    @Override
    public void setState(final int event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The state is read when the runnable runs, not when it is posted, so a state
                // installed by addAction in between handles the event.
                state.setStep(event);
            }
        });
    }
}
