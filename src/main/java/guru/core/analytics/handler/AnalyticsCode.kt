package guru.core.analytics.handler

/**
 * Listeners only ever receive the numeric code, not the enum, so these values must stay unique and
 * stable. The ranges group them: 1–29 for lifecycle and work states, 101+ for errors, 1001+ for
 * tracked events, 100001+ for init steps.
 */
enum class AnalyticsCode(val code: Int) {

    // 初始化相关事件
    STATE_INITIALIZED(1),
    STATE_START_WORK(2),

    // 工作相关事件
    INIT_DEVICE_INFO(11),      // 初始化设备信息
    DELETE_EXPIRED(12),       // 清除过期记录
    UPLOAD_SUCCESS(13),       // 上传成功
    UPLOAD_FAIL(14),          // 上传失败
    PERIODIC_WORK_ENQUEUE(15), // 周期性上传任务加入
    ENABLE_UPLOAD(16),         // 启用上传

    // 网络监听相关事件
    NETWORK_AVAILABLE(21),    // 网络可用
    NETWORK_LOST(22),         // 网络丢失

    // 生命周期相关事件
    LIFECYCLE_START(23),       // 生命周期开始
    LIFECYCLE_PAUSE(24),       // 生命周期暂停

    // Cronet 相关事件
    CRONET_INIT_SUCCESS(25),   // Cronet 初始化成功
    CRONET_INIT_FAIL(26),      // Cronet 初始化失败
    CRONET_INIT_EXCEPTION(27), // Cronet 初始化异常

    // 错误提示相关事件
    ERROR_API(101),        // API 错误
    ERROR_RESPONSE(102),   // 响应异常
    ERROR_CACHE_CONTROL(103), // 缓存控制异常
    ERROR_DELETE_EXPIRED(104), // 删除过期记录错误
    ERROR_LOAD_MARK(105),      // 加载标记错误
    ERROR_DNS(106),            // DNS 错误
    ERROR_ZIP(107),            // 压缩相关错误
    ERROR_DNS_CACHE(108),      // DNS 缓存错误
    ERROR_CRONET_INTERCEPTOR(109), // Cronet 拦截器错误
    ERROR_SESSION_START_ERROR(110), // 会话启动失败错误

    // 事件追踪相关事件
    EVENT_FIRST_OPEN(1001),
    EVENT_FG(1002),
    EVENT_LOOKUP(1003),
    EVENT_SESSION_ACTIVE(1004),

    INIT_STEP_1(100001),
    INIT_STEP_2(100002),
    INIT_STEP_3(100003),
    INIT_STEP_4(100004),
    INIT_STEP_5(100005),
    INIT_STEP_6(100006),
    INIT_STEP_7(100007),
    INIT_STEP_8(100008),
    INIT_STEP_9(100009)
}
