// Stand-in for the mtop SDK's HTTP method enum (mtopsdk.mtop.domain.MethodEnum).
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST, HEAD, PATCH
}
