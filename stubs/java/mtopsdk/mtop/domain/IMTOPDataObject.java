// Stand-in for the mtop SDK's marker of request/response data objects
// (mtopsdk.mtop.domain.IMTOPDataObject).
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
