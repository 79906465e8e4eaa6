package pickerview.data;

/**
 * The set of columns a picker shows.
 */
public enum Type {
    ALL, // 全部显示
    YEAR_MONTH_DAY, // 年月日
    HOURS_MINS, // 时分
    DAY_HOUR_MIN, // 日时分
    MONTH_DAY_HOUR_MIN, // 月日时分
    YEAR_MONTH,
    YEAR
}
