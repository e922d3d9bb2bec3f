/*
 * Lists the configuration keys the application reads, one constant per property name, and maps
 * each constant to its key string. toString returns that key rather than the constant name, so
 * string concatenation or String.valueOf on a constant yields the property key directly. The keys
 * cover application paths, the model cache, Redis and Sentinel connections, resource files,
 * feature status flags, distributed storage, reports, scheduler and backup intervals, and Stratus
 * client settings.
 */
package com.norvatia.ml.wrapper.conf;

public enum ConfigProperty {
    
    HOME_PATH("app.path"),
    APP_NAME("app.name"),
    DFS_JAR_PATH("jar.path"),
    OCR_PATH("ocr.path"),
    DOMAIN("app.domain"),
    LOOPBACK("app.loopback"),
    MODEL_CAHE_MAX_LIMIT("modelcache.limit"),
    STANDBY_TIME("standby.time"),
    TASK_INTERVAL("task.interval"),
    REDIS_MODEL_EXPIRY_TIME("redisCache.expiryTime"),
    REDIS_POOL_NAME("redis.pool_name"),
    REDIS_MAX_ACTIVE_CONNECTION("redis.max_active_connection"),
    REDIS_MAX_IDLE_CONNECTION("redis.max_idle_connection"),
    REDIS_MIN_IDLE_CONNECTION("redis.min_idle_connection"),
    REDIS_READ_TIMEOUT("redis.timeout"),
    SENTINEL_IPS("sentinel.ips"),
    SENTINEL_PORTS("sentinel.ports"),
    STOPWORD_PATH("res.stopword_path"),
    WORDTOVEC_BIN_PATH("res.wordtovec_path"),
    SENTENCE_DETECTOR_BIN("res.sentencedetectorfile_path"),
    POSTAGGER_PATH("res.postagger_path"),
    
    TOKEN_FILE_PATH("res.tokenfile_path"),
    LIB_POSTAL_PATH("res.libpostal_path"),
    EAR_TOKEN("ear.token"),
    MI_DOMAIN("mi.domain"),
    SPARK_STATUS("spark.load"),
    WORDTOVEC_STATUS("subgrid.wordtovec"),
    LIBPOSTAL_STATUS("subgrid.libpostal"),
    SCHEDULER_STATUS("subgrid.scheduler"),
    REDIS_STATUS("subgrid.redis"),
    OCR_STATUS("subgrid.ocr"),
    DFS_STATUS("dfs.enable"),
    NAME_NODE("dfs.node"),
    REPORTS_EMAIL("reports.email"),
    REPORTS_DBNAME("reports.dbname"),
    REPORTS_TBNAME("reports.tbname"),
    REPORTS_AUTHTOKEN("reports.authtoken"),
    SCHEDULER_REDIS_INTERVEL("scheduler.redis.intervel"),
    SCHEDULER_TEMPMODEL_INTERVEL("scheduler.tempmodel.intervel"),
    MODEL_BACKUP_INTERVEL("backup.intervel"),
    MODEL_BACKUP_THREAD_COUNT("backup.threadcount"),
    STRATUS_CLIENT_ID("stratus.client_id"),
    STRATUS_CLIENT_SECRET("stratus.client_secret"),
    STRATUS_REFRESH_TOKEN("stratus.refresh_token"),
    STRATUS_HOST("stratus.host"),
    
    ACCOUNTS_URL("com.adventnet.iam.internal.server");
    
    /**
     * Set once by the constructor for each constant and returned unchanged by toString.
     */
    private String propString = null;
    
    private ConfigProperty(String propString){
        this.propString = propString;
    }

    @Override
    public String toString(){
        return this.propString;
    }
}
