package dji.log;

/**
 * Level is a String here, unlike the int level in IConsoleFormat.
 */
public interface IFileFormat {

    /**
     * 格式化输出到文件中的内容
     *
     * @param timeStamp  日志输出的时间戳
     * @param level      日志级别
     * @param tagMessage Tag信息
     * @param msg        日志信息
     * @return 格式化后的信息
     */
    default String format(long timeStamp, String level, String tagMessage, String msg) {
        return null;
    }
}
