// Stand-in for the mtop SDK's protocol enum (mtopsdk.mtop.domain.ProtocolEnum); callers only
// carry it as a field type.
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTP, HTTPSECURE
}
