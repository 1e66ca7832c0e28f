// Stand-in for the mtop SDK's listener marker type (mtopsdk.mtop.common.MtopListener).
package mtopsdk.mtop.common;

public interface MtopListener {
}
