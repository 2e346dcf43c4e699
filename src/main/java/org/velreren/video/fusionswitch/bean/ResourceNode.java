/*
 * Groups resource settings into public inner-class fields, every one a String, even isvalid, time,
 * startTime and endTime. Any flag, number or time they carry must be parsed by the reader, and
 * each starts as null. The groups are non-static, so they are created through a ResourceNode
 * instance.
 */
package org.velreren.video.fusionswitch.bean;

public class ResourceNode {

    public
    Share_Polite share_polite;
    public Skin skin;
    public IView iview;
    public VR vr;
    public Member member;
    public VipIView vipIview;

    public class Share_Polite {
        public String isvalid;
        public String img;
        public String title;
        public String url;
        public String timestartcs;
        public String fxyl_img;
    }

    public class Skin {
        public String is_list;
    }

    public class IView {
        public String endTime;
        public String startTime;
        public String continue1;
        public String url;
        public String time;
        public String entry;
        public String img_webp;
        public String defImg_webp;
        public String img;
        public String channel;
        public String special;
    }

    public class VR {
        public String button_display;
    }

    public class Member {
        public String tw_vip_txt;
        public String type;
        public String cn_vip_txt;
    }

    /**
     * Repeats seven of IView's field names but shares no supertype with it, so a change to one
     * does not carry over to the other.
     */
    public class VipIView{
        public String continue1;
        public String endTime;
        public String time;
        public String entry;
        public String img;
        public String url;
        public String startTime;
    }

}
