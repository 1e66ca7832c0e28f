// Stand-in for the mtop SDK's typed output base (mtopsdk.mtop.domain.BaseOutDo). Callers only
// receive it (always null here: no typed output class is ever registered).
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {
}
