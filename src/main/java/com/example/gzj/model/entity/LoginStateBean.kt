package com.example.gzj.model.entity

/**
 * Posted when the login state changes: 0 logged out, any other value logged in.
 */
class LoginStateBean(var state: Int)
