package dji.log;

/**
 * Both defaults return null, so an implementation must override whichever formatting it needs.
 */
public interface IConsoleFormat {

    /**
     * 格式化控制台日志的Tag
     *
     * @param level 日志级别
     * @param tag   日志Tag
     * @return 格式化后的Tag
     */
    default String formatTag(int level, String tag) {
        return null;
    }

    /**
     * 格式化控制台日志的Message
     *
     * @param level 日志级别
     * @param tag   日志Tag
     * @param msg   日志信息
     * @return 格式化后的信息
     */
    default String formatMsg(int level, String tag, String msg) {
        return null;
    }
}
