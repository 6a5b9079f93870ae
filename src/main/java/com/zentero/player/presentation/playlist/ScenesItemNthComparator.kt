/*
 * Orders scenes by nth ascending; compareValues places a null before any non-null value.
 */
package com.zentero.player.presentation.playlist

import com.zentero.player.domain.entity.ScenesItemEntity

class ScenesItemNthComparator : Comparator<ScenesItemEntity> {
                override fun compare(o1: ScenesItemEntity, o2: ScenesItemEntity): Int {
                    return compareValues(o1.nth, o2.nth)
                }
            }
