// Stand-in for the mtop SDK's callback types (mtopsdk.mtop.common.MtopCallback): the finish
// listener that MtopBuilder.asyncRequest calls on its worker thread.
package mtopsdk.mtop.common;

public interface MtopCallback {

    interface MtopFinishListener extends MtopListener {
        /** @param context the object given to MtopBuilder.reqContext, or null */
        void onFinished(MtopFinishEvent event, Object context);
    }
}
