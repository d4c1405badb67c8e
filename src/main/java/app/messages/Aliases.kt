package app.messages

// The bridge DTOs under the names app.dispatch uses for them.
typealias ChannelData = app.bridge.ChannelDto
typealias CommentsPageData = app.bridge.CommentsPageDto
typealias FramesetData = app.bridge.FramesetDto
typealias PageRequest = app.bridge.PageDto
typealias PlaylistData = app.bridge.NoticeRecord
typealias StreamSegmentData = app.bridge.SegmentDto
typealias StreamsData = app.bridge.StreamsDto
typealias SubtitleData = app.bridge.SubtitleStreamDto
typealias VideoStreamData = app.bridge.StreamEntry

// The reply callbacks (ReplyCallback, ReplyWrapper) as app.dispatch declares them: plain functions.
typealias ExtractorCallback = Function1<*, *>
typealias ResultCallback = Function1<*, *>
