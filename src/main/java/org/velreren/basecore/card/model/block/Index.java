package org.velreren.basecore.card.model.block;

import org.velreren.basecore.card.model.block.Block;

import java.io.Serializable;
import java.util.List;

public class Index implements Serializable {
	private static final long serialVersionUID = 1L;
	/**当前用于显示的block的位置,默认为-1*/
	public int selected = -1;
	/**
	 * block的id
	 */
	public String block_now;
	/**
	 * 卡片上能显示多少个block
	 */
	public int block_size;
    /**当前卡片是否还有更多的block */
    public boolean has_more;
	/**
	 * selected indexes into this list; -1 means no block is chosen.
	 */
	public List<Block> blocks;
}
