/*
 * Forwards DLNA work to two parts that callers set later: the bound ClingUpnpService for search,
 * device lists, registry and control point, and a DlnaController for selecting devices and
 * starting or stopping control. searchDevices, getDevice, getSelectedDevice and the control
 * methods return quietly while their part is unset. getRegistry, getControlPoint, selectDevice and
 * destroy need that part set first.
 */
package com.zenrovel.module.video.dlna.service.control;

import android.content.Context;

import com.zenrovel.module.video.dlna.device.ClingDeviceList;
import com.zenrovel.module.video.dlna.device.ClingDeviceListHolder;
import com.zenrovel.module.video.dlna.device.DeviceItem;
import com.zenrovel.module.video.dlna.util.ObjectUtils;
import com.zenrovel.module.video.dlna.service.ClingUpnpService;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.Registry;

/**
 * Dlna管理类
 */
public class ClingUpnpServiceManager {

    //服务一
    public static final ServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");
    //服务二
    public static final ServiceType RENDERING_CONTROL = new UDAServiceType("RenderingControl");
    //设备类型（MediaRender 表示支持Dlna的媒体输出设备）
    public static final DeviceType MEDIA_RENDERER = new UDADeviceType("MediaRenderer");

    /**
     * Created lazily by getInstance. The UPnP service and the controller arrive later through the
     * setters.
     */
    private static ClingUpnpServiceManager instance;
    /**
     * Null until setUpnpService is called; getRegistry, getControlPoint and destroy use it without
     * a check.
     */
    private ClingUpnpService upnpService;
    /**
     * Package-private, so classes in this package can reach it directly as well as through
     * setController.
     */
    DlnaController controller;


    private ClingUpnpServiceManager() {

    }

    /**
     * Creates the single shared instance on the first call and returns it on every call.
     */
    public static ClingUpnpServiceManager getInstance() {
        if (ObjectUtils.isNull(instance))
            instance = new ClingUpnpServiceManager();
        return instance;
    }

    //搜索设备
    public void searchDevices() {
        // Does nothing until setUpnpService has supplied a service.
        if (ObjectUtils.isNull(upnpService)) return;
        // search sends a discovery request; replies arrive later through the registry and its
        // listeners, such as DeviceRegistry, not as a return value.
        upnpService.getControlPoint().search();
    }

    //返回指定设备列表
    public ClingDeviceList getDevice() {
        // Returns null while no service is set. Otherwise it refreshes the holder's list from the
        // control point before returning it.
        if (ObjectUtils.isNull(upnpService)) return null;
        ClingDeviceListHolder.getDeviceList().updateDevices(upnpService.getControlPoint());
        return ClingDeviceListHolder.getDeviceList();
    }

    public Registry getRegistry() {
        // Needs setUpnpService first, since there is no null check here.
        return upnpService.getRegistry();
    }

    public ControlPoint getControlPoint() {
        return upnpService.getControlPoint();
    }

    public DeviceItem getSelectedDevice() {
        // Stays null until setController has supplied a controller.
        if (ObjectUtils.isNull(controller)) return null;
        // Returns whatever the controller holds; AvTransportController casts it to ClingDevice.
        return controller.getSelectedDevice();
    }

    /**
     * 选择设备
     *
     * @param selectedDevice device
     */
    public void selectDevice(DeviceItem selectedDevice) {
        // Has no null check, so it needs setController to have been called first.
        controller.selectDevice(selectedDevice);
    }

    //开始控制
    public void startControl(Context context) {
        // Start and stop are skipped silently while no controller is set.
        if (ObjectUtils.isNull(controller)) return;
        controller.startControl(context);
    }

    //停止控制
    public void stopControl(Context context) {
        if (ObjectUtils.isNull(controller)) return;
        controller.stopControl(context);
    }

    public void setUpnpService(ClingUpnpService upnpService) {
        this.upnpService = upnpService;
    }

    public void setController(DlnaController controller) {
        this.controller = controller;
    }

    /**
     * Destroys the UPnP service first, then releases the controller.
     */
    public void destroy() {
        // Both the service and the controller must be set before destroy is called.
        upnpService.onDestroy();
        controller.release();
    }
}
