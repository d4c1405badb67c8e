package app.bridge

// Second names of the bridge DTOs, as their Kotlin callers spell them.
typealias StreamItemDto = StreamInfoItemDto
typealias ChannelItemDto = ChannelInfoItemDto
typealias VideoStreamDto = StreamEntry
typealias FrameSetDto = FramesetDto
typealias PlaylistDto = NoticeRecord
typealias Segment = SegmentDto
typealias ServiceInfo = ServiceInfoDto

// Second names of the pigeon API interfaces, as the message handlers and their targets spell them.
typealias ChannelApi = ServiceKioskApiProvider
typealias CommentApi = ServiceCommentsApiHolder
typealias ServiceChannelApiProvider = ServiceChannelApiHolder
