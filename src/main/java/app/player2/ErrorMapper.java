/*
 * Translates a core player error, identified by its business and type numbers, into a
 * QYMctoPlayerErrorV1 with a single numeric code. convertError branches on business first, then on
 * type. It copies the details string either as a number through parseResponseCode or verbatim as
 * server_code. Listed businesses with an unlisted type leave code at the new object's default,
 * while unknown businesses pack all three fields into server_code instead.
 */
package app.player2;

import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.QYMctoPlayerErrorV1;

import org.velreren.basecore.utils.ExceptionUtils;

import app.playerlog.PlayerLogger;

public class ErrorMapper {


  /**
   * Takes the second dash segment when one exists, otherwise the whole string. "1-404" and "404"
   * give 404, "-404" splits into "" and "404" and also gives 404, and "1-2-3" gives 2. Non-numeric
   * text, and null details (which throw on contains), are caught and give 0.
   */
  private static int parseResponseCode(String response_code) {
    try {
      if (response_code.contains("-")) {
        String[] tmp = response_code.split("-");
        if (tmp != null && tmp.length > 1) {
          return Integer.parseInt(tmp[1]);
        }
      }
      return Integer.parseInt(response_code);
    } catch (Exception e) {
      if (PlayerLogger.isDebugBuild()) {
        ExceptionUtils.printStackTrace(e);
      }
    }
    return 0;
  }

  /**
   * error must be non-null. Across the nested switches, type 1 always parses details into
   * response_code, while other types set only a code or copy details as server_code.
   */
  public static QYMctoPlayerErrorV1 convertError(MctoPlayerError error) {
    QYMctoPlayerErrorV1 ret = new QYMctoPlayerErrorV1();
    switch (error.business) {
      case 1:
        switch (error.type) {
          case 1:
            ret.code = 101;
            ret.response_code = parseResponseCode(error.details);
            break;
          case 2:
            ret.code = 103;
            break;
          case 3:
            ret.code = 106;
            ret.server_code = error.details;
            break;
          case 4:
            ret.code = 105;
            break;
          case 5:
            ret.code = 104;
            ret.server_code = error.details;
            break;
        }
        break;


      case 2:
        switch (error.type) {
          case 1:
            ret.code = 111;
            ret.response_code = parseResponseCode(error.details);
            break;
          case 2:
            ret.code = 113;
            break;
          case 3:
            ret.code = 114;
            ret.server_code = error.details;
            break;

          case 4:
            ret.code = 115;
            break;
        }
        break;
      case 3:
        switch (error.type) {
          case 1:
            ret.code = 501;
            ret.response_code = parseResponseCode(error.details);
            break;
          case 2:
            ret.code = 503;
            break;
          case 3:
            ret.code = 504;
            ret.server_code = error.details;
            break;
        }
        break;
      case 4:
        switch (error.type) {
          case 1:
            ret.code = 201;
            ret.response_code = parseResponseCode(error.details);
            break;
          case 2:
            ret.code = 203;
            break;
        }
        break;
      // Type is not consulted here: details exactly "3" selects 5001, and any other value, null
      // included, selects 701.
      case 10:
        //Vip地址服务错误
        if ("3".equals(error.details)) {
          ret.code = 5001;  //Vip认证失败,未登录
        } else {
          ret.code = 701;   //Vip认证失败
        }
        break;

      // These three businesses share one code and parse details for every type.
      case 32:
      case 33:
      case 34:
        ret.code = 800;  //pcdn请求错误
        ret.response_code = parseResponseCode(error.details);
        break;

      case 15:
        ret.code = 3401;  //[breakpoint error]断点报错
        break;
      case 13:
        switch (error.type) {
          case 1:
            // Only the exact text "-1--1" selects 4020. Other details are parsed by their second
            // segment, so "-1-500" splits into "", "1", "500" and stores 1.
            if ("-1--1".equals(error.details)) {
              ret.code = 4020;  //emu请求参数错误
            } else {
              ret.code = 4021;  //emu请求Http错误
              ret.response_code = parseResponseCode(error.details);
            }
            break;
          case 2:
            ret.code = 4019;  //emu请求Json错误
            break;
        }
        break;
      case 12:
        ret.code = 4018;  //emu请求超过次数
        break;
      // Only type 0 with details "1" or "3" sets a code. Note that 4016 is also produced by
      // business 6 type 2, so that code alone does not tell the two sources apart.
      case 11:
        switch (error.type) {
          case 0:
            if ("1".equals(error.details)) {
              ret.code = 4017; //离线文件读取错误
            } else if ("3".equals(error.details)) {
              ret.code = 4016; //离线包过期
            }
            break;
        }
        break;
      case 14:
        switch (error.type) {
          case 1:
            ret.code = 121;
            ret.response_code = parseResponseCode(error.details);
            break;
          case 2:
            ret.code = 123;
            break;
        }
        break;
      case 9:
        switch (error.type) {
          case 0:
            if ("1".equals(error.details)) {
              ret.code = 655360; //权限错误
            } else if ("2".equals(error.details)) {
              ret.code = 655361; //无有效adtoken
            } else if ("3".equals(error.details)) {
              ret.code = 655362; //解析失败
            } else if ("4".equals(error.details)) {
              ret.code = 655368; //解 密失败
            }
            break;
        }
        break;
      // Businesses 8 and 7, like 12 and 15, ignore type entirely.
      case 8:
        ret.code = 655555; //广告配置下发失败
        break;
      case 7:
        ret.code = 8100;  //CDN证书过期
        ret.server_code = error.details;
        break;
      case 6:
        switch (error.type) {
          case 1:
            ret.code = 4011;
            ret.response_code = parseResponseCode(error.details);
            break;
          case 2:
            ret.code = 4016;
            break;
        }
        break;
      // The braces only scope the inner switch; the break after them still ends case 5.
      case 5: {
        switch (error.type) {
          case 1:
            ret.code = 3201; //请求失败
            ret.response_code = parseResponseCode(error.details);
            break;
          case 2:
            ret.code = 3203; //清晰度 推荐浮层拉取失败
            break;
          case 3:
            ret.code = 3204; //清晰度请求解析失败
            ret.server_code = error.details;
            break;
        }
      }
      break;
      default:
        // For example business 99, type 2 and details "x" give server_code "99-2-x" with code
        // unset; null details appear as "null".
        ret.server_code = error.business + "-" + error.type + "-" + error.details;
    }
    return ret;
  }

}
