package com.example.gzj.model.entity

/** Event asking an open course detail to reload, e.g. after a purchase. */
class RefreshDataBean
