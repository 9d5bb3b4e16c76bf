/*
 * Base activity with RxLifecycle support. Subclasses override the hooks rather than onCreate.
 * Overriding onInit or init without calling super skips the later steps. page starts at 1 with 20
 * per page. @JvmField exposes these as plain fields to Java subclasses.
 */
package com.zenrovel.lib.common.ui.base

import android.os.Bundle
import butterknife.ButterKnife
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.zenrovel.lib.common.permission.PermissionRequester

/**
 * Sets the layout, binds the views, then runs the hooks: onInit -> init -> initData -> initView.
 */
abstract class BaseActivity : RxAppCompatActivity() {
    @JvmField var page = 1
    @JvmField var pageSize = 20
    @JvmField var bindLifecycle = false

    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // Binding follows setContentView because ButterKnife looks views up in the content set
        // just before.
        ButterKnife.bind(this)
        onInit(savedInstanceState)
    }

    open fun onInit(savedInstanceState: Bundle?) = init(savedInstanceState)

    open fun init(savedInstanceState: Bundle?) {
        initData(savedInstanceState)
        initView(savedInstanceState)
    }

    open fun initData(savedInstanceState: Bundle?) {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun loadData() {}

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here lets PermissionRequester's pending callback fire for any subclass.
        PermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
