/*
 * Page kinds; the int value of each is sent as diy_page_type.
 */
package app.qos;

public enum PageType {
    PAGE(1), VIEW(2);

    public int value;

    PageType(int value) {
        this.value = value;
    }
    }
