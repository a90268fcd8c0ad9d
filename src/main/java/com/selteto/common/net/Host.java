/*
 * Resolves the base URLs for two backends from AppConfig. A non-empty URL configured in AppConfig
 * always wins. Otherwise the region flag picks the overseas or domestic constant, and the dev flag
 * rewrites its leading host label by string replacement. Every getter re-reads AppConfig on each
 * call, so nothing is cached.
 */
package com.selteto.common.net;

import android.text.TextUtils;

import com.selteto.common.AppConfig;

public class Host {
    // 国内正式
    public static final String RENRALIX_CN_URL = "https://sdk.cn-studio.example";
    public static final String BAMBOO_CN_URL = "https://api.cn-studio.example";
    // 海外正式
    public static final String RENRALIX_OVERSEA_URL = "https://sdk.global-studio.example";
    public static final String BAMBOO_OVERSEA_URL = "https://api.global-studio.example";


    public static String getRenralixHost() {
        String url = AppConfig.getInstance().getRenralixUrl();
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
          // Example with no override: overseas plus dev gives the sdk host with a -test suffix,
          // domestic plus dev gives -t1, and non-dev returns the constant unchanged.
          if (AppConfig.getInstance().isOverseas()) {
            if (AppConfig.getInstance().getIsDev()) {
              // 海外 t
              return RENRALIX_OVERSEA_URL.replace("https://sdk", "https://sdk-test");
            } else {
              // 海外正式
              return RENRALIX_OVERSEA_URL;
            }
          } else {
            // 国内
            if (AppConfig.getInstance().getIsDev()) {
              return RENRALIX_CN_URL.replace("https://sdk", "https://sdk-t1");
            } else {
              return RENRALIX_CN_URL;
            }
          }
        }
    }

    public static String getBambooHost() {
      String url = AppConfig.getInstance().getBambooUrl();
      if (!TextUtils.isEmpty(url)) {
        return url;
      } else {
        if (AppConfig.getInstance().isOverseas()) {
          // 海外
          if (AppConfig.getInstance().getIsDev()) {
            // 海外环境
            return BAMBOO_OVERSEA_URL.replace("https://api", "https://api-test");
          } else {
            // 海外正式
            return BAMBOO_OVERSEA_URL;
          }
        } else {
          // 国内
          if (AppConfig.getInstance().getIsDev()) {
            return BAMBOO_CN_URL.replace("https://api", "https://api-t1");
          } else {
            return BAMBOO_CN_URL;
          }
        }
      }
    }

  /**
   * Unlike getBambooHost, dev mode here applies the same -test rewrite in both regions, so
   * domestic dev yields the -test host rather than -t1.
   */
  public static String getBambooTestHost() {
    String url = AppConfig.getInstance().getBambooUrl();
    if (!TextUtils.isEmpty(url)) {
      return url;
    } else {
      String host;
      if (AppConfig.getInstance().isOverseas()){
        // 海外
        host = BAMBOO_OVERSEA_URL;
      } else {
        host = BAMBOO_CN_URL;
      }
      if (AppConfig.getInstance().getIsDev()){
        host = host.replace("https://api", "https://api-test");

      }
      return host;
    }
  }
}
