package com.zentero.player.presentation.playlist.adapter

import com.zentero.player.domain.entity.FolderItemEntity

// 폴더 콘텐츠 시그니처를 이루는 항목별 구간.
private val FolderItemSignatureSegment: (FolderItemEntity) -> CharSequence = {
    "${it.nth}|${it.md5}|${it.type}|${it.duration}|${it.meta}|${it.schedule}"
}
