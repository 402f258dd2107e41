/*
 * Loads key/value settings once from the classpath resource improxy-server.properties when an
 * instance is built, and answers lookups from them; a missing resource leaves the set empty, so
 * every lookup returns null and callers fall back to their own defaults.
 */
package com.mitetia.omni.im.proxy.servicer.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统生效配置信息
 *
 */
public class IMProxyConfig {
	/**
	 * Filled only by the constructor; stays empty when the resource is absent or loading fails.
	 */
	private Properties prop = new Properties();
      
    private InputStream ins = null;

	/**
	 * 构造函数，初始化数据
	 */
    public IMProxyConfig() {
        // The leading slash resolves the name from the classpath root rather than relative to this
        // class's package.
        ins = this.getClass().getResourceAsStream("/improxy-server.properties");  
        try {  
            // 没有配置文件时使用默认值
            if (ins != null) {
                // An IOException here skips close() and keeps whatever entries were read before
                // the failure.
                prop.load(ins);  
                ins.close();
            }
        } catch (IOException e) {  
            
        }
    }
    
    /**
     * 获取对应key 的配置值
     * @param key
     * @return
     */
    public String getProperty(String key){
    	// Returns null for keys not present, which IMProxyServer treats the same as an empty
    	// value.
    	return prop.getProperty(key);
    }

}
