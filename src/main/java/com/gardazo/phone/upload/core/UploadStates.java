/*
 * Defines the state handlers that UploadManager switches between. Each handler reports a step code
 * through getStep and, in setStep, maps an incoming event (1 start, 2 pause, 3 cancel) to a
 * controller call, logging any event it does not accept. The handlers keep no data of their own
 * and act only through the controller passed in, so which operations are allowed depends on the
 * handler the manager currently holds. When posted through the manager's setState, they run on its
 * single background thread, one at a time.
 */
package com.gardazo.phone.upload.core;

import com.gardazo.phone.upload.helper.Logger2;

public class UploadStates {
    /**
     * Starting state for new records and for stored progress codes -1, 0, 3 or unknown; it accepts
     * all three events.
     */
    public static class IdleState extends UploadStep {
        public IdleState(UploadTaskController controller) {
            super(controller);
        }

        @Override
        public int getStep() {
            return -1;
        }

        @Override
        public void setStep(int event) {
            switch (event) {
                // start
                case 1: {
                    // A start while the controller reports paused tells the listener through
                    // onPause instead of starting the task, so a paused upload is not restarted by
                    // a stray start event.
                    if (controller.isPaused()) {
                        controller.getUploadTask().actionRequest.taskListener.onPause();
                    } else {
                        controller.start();
                    }
                    break;
                }
                // pause
                case 2: {
                    controller.pause();
                    break;
                }

                // cancel
                case 3: {
                    controller.cancel();
                    break;
                }
                default: {
                    Logger2.log("error op currentState:" + controller.getCurrentAction() + " runEvent" + event);
                }
            }
        }
    }

    /**
     * Accepts no event at all: start, pause and cancel fall through to the log line, so a task in
     * this state only moves on when something calls addAction with another state.
     */
    public static class CreatedState extends UploadStep {
        public CreatedState(UploadTaskController controller) {
            super(controller);
        }

        @Override
        public int getStep() {
            return 1;
        }

        @Override
        public void setStep(int event) {
            switch (event) {
                case 1:
                case 2:
                case 3:
                default: {
                    Logger2.log("error op currentState:" + controller.getCurrentAction() + " runEvent" + event);
                }
            }
        }
    }

    /**
     * Handles events the same way as IdleState, including the onPause callback when a start
     * arrives while the checker reports paused.
     */
    public static class UploadingState extends UploadStep {
        public UploadingState(UploadTaskController controller) {
            super(controller);
        }

        @Override
        public int getStep() {
            return 2;
        }

        @Override
        public void setStep(int event) {

            // A pause event here pauses the running upload.
            switch (event) {
                // start
                case 1: {
                    if (controller.isPaused()) {
                        controller.getUploadTask().actionRequest.taskListener.onPause();
                    } else {
                        controller.start();
                    }
                    break;
                }
                // pause
                case 2:
                    controller.pause();
                    break;
                // cancel
                case 3: {
                    controller.cancel();
                    break;
                }
                default: {
                    Logger2.log("error op currentState:" + controller.getCurrentAction() + " runEvent" + event);
                }
            }
        }
    }

    public static class PausedState extends UploadStep {
        public PausedState(UploadTaskController controller) {
            super(controller);
        }

        @Override
        public int getStep() {
            return 3;
        }

        @Override
        public void setStep(int event) {
            switch (event) {
                // start
                case 1: {
                    // Unlike the idle, uploading and stopped states, a start while the checker
                    // still reports paused is only logged, with no onPause callback to the
                    // listener.
                    if (controller.isPaused()) {
                        Logger2.log("error op currentState:" + controller.getCurrentAction() + " runEvent" + event);
                    } else {
                        controller.start();
                    }
                    break;
                }
                // pause
                case 2:
                    controller.pause();
                    break;
                // cancel
                case 3: {
                    controller.cancel();
                    break;
                }
                default: {
                    Logger2.log("error op currentState:" + controller.getCurrentAction() + " runEvent" + event);
                }
            }
        }
    }

    /**
     * Every event, including start and cancel, is logged and ignored; leaving this state needs an
     * addAction call from outside.
     */
    public static class ErrorState extends UploadStep {
        public ErrorState(UploadTaskController controller) {
            super(controller);
        }

        @Override
        public int getStep() {
            return 4;
        }

        @Override
        public void setStep(int event) {

            switch (event) {
                default: {
                    Logger2.log("error op currentState:" + controller.getCurrentAction() + " runEvent" + event);
                }
            }
        }
    }

    public static class InitState extends UploadStep {
        public InitState(UploadTaskController controller) {
            super(controller);
        }

        @Override
        public int getStep() {
            return 0;
        }

        @Override
        public void setStep(int event) {
            // Start is not handled here, so event 1 reaches the log line, while pause and cancel
            // go to the controller.
            switch (event) {
                // pause
                case 2:
                    controller.pause();
                    break;
                // cancel
                case 3: {
                    controller.cancel();
                    break;
                }
                default: {
                    Logger2.log("error op currentState:" + controller.getCurrentAction() + " runEvent" + event);
                }
            }
        }
    }

    /**
     * Start and cancel are handled here, but a pause event reaches the log line instead of the
     * controller.
     */
    public static class StoppedState extends UploadStep {

        public StoppedState(UploadTaskController controller) {
            super(controller);
        }

        @Override
        public int getStep() {
            return 5;
        }

        @Override
        public void setStep(int event) {
            switch (event) {
                // start
                case 1: {
                    if (controller.isPaused()) {
                        controller.getUploadTask().actionRequest.taskListener.onPause();
                    } else {
                        controller.start();
                    }
                    break;
                }

                // cancel
                case 3: {
                    controller.cancel();
                    break;
                }
                default: {
                    Logger2.log("error op currentState:" + controller.getCurrentAction() + " runEvent" + event);
                }
            }
        }
    }
}
