package org.velreren.basecore.card.model;

import java.io.Serializable;

/**
 * 明星预告数据，来自 item 的 other.prevues。
 */
public class StarPrevues implements Serializable {

    private static final long serialVersionUID = 1L;

    public int showBooking;
    public int isReserved;
    public String reserveCount;
    public long entityId;
    public long circleId;
}
