package dji.log;

/**
 * Returns nothing, so changes must be made on the passed entry.
 */
public interface Interceptor {

    /**
     * 外接的拦截器，可通过该方法修改日志输出的内容
     *
     * @param logEntry {@link DJILogEntry}
     */
    default void interceptor(DJILogEntry logEntry) {
    }
}
