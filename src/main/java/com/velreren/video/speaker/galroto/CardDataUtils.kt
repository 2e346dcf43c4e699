/*
 * Finds the empty ad blocks that sit right next to a real block in the full block list, either
 * directly after it or directly before it. The block is found by its index in realBlocks and then
 * located in allBlocks by equality. The scan collects consecutive empty ad blocks and stops at the
 * first block that is not one, so only the adjacent run is returned. Any invalid index gives an
 * empty list.
 */
package com.velreren.video.speaker.galroto

import com.velreren.video.speaker.galroto.bean.Block
import org.velreren.basecore.dbcache.BaseData as CacheEntity

object CardDataUtils {
    /**
     *   获取blockId range内的广告blocks
     *   @param index In realBlocks
     *   @param realBlocks not include AdBlock
     *   @param allBlocks include AdBlock
     */

    fun <T : CacheEntity> getNextEmptyAdBlocks(
        index: Int,
        realBlocks: MutableList<out T>,
        allBlocks: MutableList<out T>
    ): MutableList<T> {
        val emptyBlocks = ArrayList<T>()
        if (realBlocks.size == 0 || index < 0 || index >= realBlocks.size) {
            return emptyBlocks
        }
        // The scan starts one past the real block. For example, with realBlocks [A, B], allBlocks
        // [A, E1, E2, B] and index 0, A is at 0, so the scan starts at 1, collects E1 and E2, and
        // stops at B.
        var indexInAllBlocks = allBlocks.indexOf(realBlocks[index])+1
        if (indexInAllBlocks in 0..allBlocks.size - 1) {
            for (i in indexInAllBlocks..allBlocks.size - 1) {
                allBlocks[i].let {
                    // Every scanned element is cast to Block, so allBlocks must hold Block
                    // instances here.
                    if (GalroToAd.isEmptyAdBlock(it as Block)) {
                        emptyBlocks.add(it);
                    } else {
                        return emptyBlocks;
                    }
                }

            }
        }

        return emptyBlocks;
    }

    fun <T : CacheEntity> getPreEmptyAdBlocks(
        index: Int,
        realBlocks: MutableList<out T>,
        allBlocks: MutableList<out T>
    ): MutableList<T> {
        val emptyBlocks = ArrayList<T>()
        if (realBlocks.size == 0 || index < 0 || index >= realBlocks.size) {
            return emptyBlocks
        }
        // The scan goes backwards from one before the real block. If the block is not in
        // allBlocks, indexOf gives -1, so this is -2, which fails the range check and yields an
        // empty list.
        var indexInAllBlocks = allBlocks.indexOf(realBlocks[index])-1
        if (indexInAllBlocks in 0..allBlocks.size - 1) {
            for (i in indexInAllBlocks downTo 0) {
                allBlocks[i].let {
                    if (GalroToAd.isEmptyAdBlock(it as Block)) {
                        emptyBlocks.add(it);
                    } else {
                        return emptyBlocks;
                    }
                }
            }
        }

        return emptyBlocks;
    }


}
