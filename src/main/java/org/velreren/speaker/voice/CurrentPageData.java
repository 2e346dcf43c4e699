/*
 * Mutable holder for one program on the current TV page, with name, aid, tvid and an order number,
 * each set through a setter and read back through a getter.
 */
package org.velreren.speaker.voice;

public class CurrentPageData {

    private String name;
    private String aid;
    private String tvid;
    private int order;

    public String getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getTvid() {
        return tvid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    /**
     * Order is quoted like the string fields, so order 3 prints as order='3'; MatchingSystem logs
     * this text when it reports a match.
     */
    @Override
    public String toString() {
        return "CurrentPageData{" +
                "name='" + name + '\'' +
                ", aid='" + aid + '\'' +
                ", tvid='" + tvid + '\'' +
                ", order='" + order + '\'' +
                '}';
    }
}
