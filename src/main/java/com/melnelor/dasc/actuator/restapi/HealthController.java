package com.melnelor.dasc.actuator.restapi;

import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.dasc.actuator.api.AppHealthConfigDmn;
import com.melnelor.dasc.actuator.api.HealthConfigSvc;
import com.melnelor.dasc.actuator.api.HeathSvc;
import com.melnelor.dasc.health.api.SimpleDeviceDTO;
import com.melnelor.dasc.health.api.SimpleServerDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags={"健康监控接口"})
public class HealthController extends BaseController {
	
	// Injected here and again through setAppHealthConfigDmn below, and both routes assign this
	// same field.
	@Autowired
	AppHealthConfigDmn appHealthConfigDmn;
	
	@Autowired
	HeathSvc heathSvc;
	
	@Autowired
	HealthConfigSvc healthConfigSvc;

	@ApiOperation("获取应用的所有访问节点访问URL")
	@RequestMapping(value = "/apps/health/listNodes",method=RequestMethod.GET)
	public String getAppNodes(@ApiParam("应用的Guid")@RequestParam String guid){
		// guid is the application's guid, and whatever node list AppHealthConfigDmn returns is
		// passed straight to success().
		return success(appHealthConfigDmn.getAppNodes(guid));
	}
	
	@ApiOperation("添加应用的访问的URL")
	@RequestMapping(value = "/apps/health/addNode",method=RequestMethod.POST)
	public String addAppNode(@ApiParam("应用的Guid")@RequestParam String guid,
			@ApiParam("应用节点访问url")@RequestParam String accessUrl){
		appHealthConfigDmn.addAppNode(guid, accessUrl);
		return success();
	}
	
	@ApiOperation("删除应用访问URL")
	@RequestMapping(value = "/apps/health/deleteNode",method=RequestMethod.POST)
	@Transactional
	public String deleteAppNode(@ApiParam("应用访问Url配置对应的Guid")@RequestParam String guid){
		appHealthConfigDmn.deleteAppNode(guid);
		return success();
	}
	
	@RequestMapping(value = "/h/check",method=RequestMethod.GET)
	public String checkHealth(){
		// Runs the check in the request thread and then returns a bare success(), carrying no
		// result from the check; an exception thrown by checkAppHealth leaves the handler instead.
		heathSvc.checkAppHealth();
		return success();
	}

	@Autowired
	public void setAppHealthConfigDmn(AppHealthConfigDmn appHealthConfigDmn) {
		this.appHealthConfigDmn = appHealthConfigDmn;
	}

	@Autowired
	public void setHeathSvc(HeathSvc heathSvc) {
		this.heathSvc = heathSvc;
	}
	
	@ApiOperation(value = "列出可监控的服务器")  
	@RequestMapping(value = "/health/servers/list",method=RequestMethod.GET)
	@Transactional
	public String listServers(){
		  // The transaction covers both the service call and success(...), because the returned
		  // string is built inside this method.
		  return success(healthConfigSvc.listServers());
	}
	
	@ApiOperation(value = "获取可监控服务器的信息")
	@RequestMapping(value = "/health/servers/get",method=RequestMethod.GET)
	@Transactional
	public String loadServerInfo(@ApiParam("可监控服务器的guid") @RequestParam String guid){
		// Unlike the device lookup, this hands the HealthServerEntity itself, not a DTO, to
		// success().
		return success(healthConfigSvc.loadServerInfo(guid));
	}
	
	@ApiOperation(value = "修改可监控服务器的信息")
	@RequestMapping(value = "/health/servers/modify",method=RequestMethod.POST)
	@Transactional
	public String modifyServerInfo(@ApiParam("可监控服务器的guid") @RequestBody SimpleServerDTO dto){
		healthConfigSvc.modifyServerInfo(dto);
		return success();
	}
	
	@ApiOperation(value = "获取设备列表")
	@RequestMapping(value = "/health/devices/list",method=RequestMethod.GET)
	@Transactional
	public String listDevices(@ApiParam("设备的guid") @RequestParam String serverGuid){
		// serverGuid selects the server whose devices are listed, and the result is a collection
		// of DascSimpleDeviceDTO.
		return success(healthConfigSvc.listDevicesOfServer(serverGuid));
	}
	
	@ApiOperation(value = "获取设备的信息")
	@RequestMapping(value = "/health/devices/get",method=RequestMethod.GET)
	@Transactional
	public String loadDeviceInfo(@ApiParam("可监控服务器的guid") @RequestParam String guid){
		return success(healthConfigSvc.loadDeviceInfo(guid));
	}
	
	@ApiOperation(value = "修改设备的信息")
	@RequestMapping(value = "/health/devices/modify",method=RequestMethod.POST)
	@Transactional
	public String modifyDeviceInfo(@ApiParam("设备的对象") @RequestBody SimpleDeviceDTO dto){
		healthConfigSvc.modifyDeviceInfo(dto);
		return success();
	}
	
	// Unlike the other device endpoints, this one is not @Transactional.
	@ApiOperation(value = "修改设备信息准备")
	@RequestMapping(value = "/health/devices/prepare",method=RequestMethod.GET)
	@Deprecated
	public String modifyDevicePrepare(){
		// The prepare() result lists the device types; it is already JSON, hence the extra
		// success() flag.
		return success(healthConfigSvc.prepare(),true);
	}
}
