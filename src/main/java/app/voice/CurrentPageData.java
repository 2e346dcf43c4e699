/*
 * Holds one page entry (a name plus aid, tvid and order) as a mutable bean. Its equality and hash
 * come from the name alone, compared without regard to case.
 */
package app.voice;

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

    public String getTvId() {
        return tvid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    @Override
    public boolean equals(Object obj) {
        // Only name is compared, using equalsIgnoreCase, and aid, tvid and order are ignored. A
        // null name on the other object gives false, so two distinct objects whose names are both
        // null are unequal.
        boolean result=false;
        if (obj==this) {
            result=true;
        }else if (obj!=null&&obj instanceof CurrentPageData) {
            String name1 = ((CurrentPageData) obj).name;
            if (name1!=null&&name1.equalsIgnoreCase(this.name)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Builds the usual 31-based hash over the name's code points after folding each through
        // upper then lower case, so names differing only in ASCII case agree. For example, "Ab"
        // and "aB" both give 31*97+98 = 3105. A null name hashes to 0.
        int h = 0;
        if (name != null) {
            for (int i = 0; i < name.length(); ) {
                int cp = name.codePointAt(i);
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
                i += Character.charCount(cp);
            }
        }
        return h;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTvId(String tvId) {
        this.tvid = tvId;
    }

    @Override
    public String toString() {
        return "CurrentPageData{" +
                "name='" + name + '\'' +
                ", aid='" + aid + '\'' +
                ", tvid='" + tvid + '\'' +
                ", order='" + order+ '\'' +
                '}';
    }
}
