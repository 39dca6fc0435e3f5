package dji.internal.logics.realname;

/**
 * The real-name server's answer that an aircraft's binding was deleted.
 */
public class DeleteBindResponse {
}
