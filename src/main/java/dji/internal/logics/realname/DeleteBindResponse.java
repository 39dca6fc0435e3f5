package dji.internal.logics.realname;

/** The binding server's answer to an unbind request. */
public class DeleteBindResponse {
}
