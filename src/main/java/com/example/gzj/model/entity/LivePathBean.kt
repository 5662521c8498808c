package com.example.gzj.model.entity

/** Where to enter a live room or its playback; live_cloud 1 means the room is on the app's own cloud. */
class LivePathBean {
    var live_cloud: Int = 0
    var room_id: String = ""
    var access_token: String = ""
    var student_code: String = ""
}
