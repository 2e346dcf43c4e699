/*
 * Page section with a list of SubItem rows and three flags, all starting false.
 */
package app.vipinfo;

import java.util.List;

public class SectionData extends BaseModel {
    public String sectionId;
    public String sectionType;
    public String sectionTitle;
    public List<SubItem> rows;
    public boolean selected = false;
    public boolean expanded;
    public boolean visible;
}
