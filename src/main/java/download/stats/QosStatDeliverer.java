package download.stats;

import com.velreren.baselib.utils.StringUtils2;

import java.util.Map;

import org.velreren.video.module.deliver.exbean.DeliverDownloadStatistics;
import statbuilder.StatBuilder;
import statbuilder.StatBuilderBase;

/**
 * Both methods send the same parameter set, so a field added to one must also be added to the
 * other.
 */
public class QosStatDeliverer {
	/**
	 * 下载业务统计
	 * 
	 * @param qosDeliver
	 *            业务统计体
	 * @param c1
	 *            栏目ID
	 * @param fatherid
	 *            专辑父id
	 * @param missiontype
	 *            下载任务类型
	 */
	public static void sendStat(DeliverDownloadStatistics qosDeliver, String c1, String fatherid, String missiontype) {
		// Category is "2" only for stat "4" (error reports) and "1" otherwise. Only dlerr goes
		// through maskNull; the other fields are passed as they are.
		StatBuilder.create()
			// 类型
			.setType("dl")
			//Category
			.setCategory("4".equals(qosDeliver.stat) ? "2" : "1")
			// 状态
			.addParam("stat", qosDeliver.stat)
			.addParam("t", qosDeliver.t)
			// 错误码
			.addParam("ec", StringUtils2.maskNull(qosDeliver.dlerr))
			// 错误描述
			.addParam("errdes", qosDeliver.dlerrdesc)
			// 资源类型
			.addParam("ra", qosDeliver.ra)
			//服务器ip
			.addParam("svrip", qosDeliver.svrip)
			//ts 片段id
			.addParam("seri", qosDeliver.segidx)
			// Cube版本号
			.addParam("cubev", qosDeliver.cubev)
			// 下载类型
			.addParam("dlt", qosDeliver.dltype)
			// qpid
			.addParam("r", qosDeliver.qpid)
			// 文件长度
			.addParam("fsz", qosDeliver.filesz)
			// qpvid
			.addParam("dladd", qosDeliver.qpvid)
			// 是否是VIP视频
			.addParam("ht", qosDeliver.ht)
			// 下载耗时
			.addParam("tm", qosDeliver.tm1)
			// 栏目ID
			.addParam("c1", c1)
			// 专辑父id
			.addParam("fatherid", fatherid)
			// 下载任务类型
			.addParam("missiontype", missiontype)
			.send();
	}

	/**
	 * Same parameters as sendStat, with the caller's extras added after the fixed ones.
	 */
	public static void sendStatWithExtras(DeliverDownloadStatistics qosDeliver, String c1, String fatherid, String missiontype, Map<String, String> extras) {
		StatBuilderBase builder = StatBuilder.create()
				// 类型
				.setType("dl")
				//Category
				.setCategory("4".equals(qosDeliver.stat) ? "2" : "1")
				// 状态
				.addParam("stat", qosDeliver.stat)
				.addParam("t", qosDeliver.t)
				// 错误码
				.addParam("ec", StringUtils2.maskNull(qosDeliver.dlerr))
				// 错误描述
				.addParam("errdes", qosDeliver.dlerrdesc)
				// 资源类型
				.addParam("ra", qosDeliver.ra)
				//服务器ip
				.addParam("svrip", qosDeliver.svrip)
				//ts 片段id
				.addParam("seri", qosDeliver.segidx)
				// Cube版本号
				.addParam("cubev", qosDeliver.cubev)
				// 下载类型
				.addParam("dlt", qosDeliver.dltype)
				// qpid
				.addParam("r", qosDeliver.qpid)
				// 文件长度
				.addParam("fsz", qosDeliver.filesz)
				// qpvid
				.addParam("dladd", qosDeliver.qpvid)
				// 是否是VIP视频
				.addParam("ht", qosDeliver.ht)
				// 下载耗时
				.addParam("tm", qosDeliver.tm1)
				// 栏目ID
				.addParam("c1", c1)
				// 专辑父id
				.addParam("fatherid", fatherid)
				// 下载任务类型
				.addParam("missiontype", missiontype);
		// deliverState always passes a map, which may be empty.
		builder.addParams(extras);
		builder.send();
	}
}
