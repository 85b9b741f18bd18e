/*
 * Stores servers' self-reports and device lists, detects servers whose heartbeats stop, and turns
 * over-threshold device readings into published events. reportServerInfo and reportAlive insert or
 * update server and device rows and refresh lastReportTime. Every second, checkServerAlive reads
 * three timeout levels through getServerReportThresholdConfig, picks the highest level a server's
 * silence exceeds, and calls serverDead, which stamps handleDate and publishes a NOTALIVE event.
 * handleDate is the state shared by that job and reportAlive: it is set on each report, cleared on
 * each heartbeat, and used to space out repeat reports. The threshold getters read ConfigSvc and
 * fall back to property defaults only when that service is absent; the other methods convert
 * entities to DTOs for listing and editing.
 */
package com.melnelor.dasc.actuator.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnelor.dasc.actuator.ServerExceedName;
import com.melnelor.dasc.actuator.ServerExceededEvent;
import com.melnelor.dasc.actuator.api.HealthConfigSvc;
import com.melnelor.dasc.actuator.api.HealthDeviceDmn;
import com.melnelor.dasc.actuator.api.HealthServerDmn;
import com.melnelor.dasc.actuator.impl.jpa.HealthDeviceEntity;
import com.melnelor.dasc.actuator.impl.jpa.HealthServerEntity;
import com.melnelor.dasc.config.api.ConfigDefinitionDmn;
import com.melnelor.dasc.config.api.ConfigSvc;
import com.melnelor.dasc.config.api.ConfigValueDmn;
import com.melnelor.dasc.health.api.DeviceSubscribeInfo;
import com.melnelor.dasc.health.api.DeviceSubscribeInfoDTO;
import com.melnelor.dasc.health.api.DeviceType;
import com.melnelor.dasc.health.api.HealthData;
import com.melnelor.dasc.health.api.HealthDevice;
import com.melnelor.dasc.health.api.ServerInfo;
import com.melnelor.dasc.health.api.ServerInfoDTO;
import com.melnelor.dasc.health.api.SimpleDeviceDTO;
import com.melnelor.dasc.health.api.SimpleNetCardInfo;
import com.melnelor.dasc.health.api.SimpleServerDTO;
import com.melnelor.dcc.security.auditLog.AuditLogServerity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * healthservice实现类
 */
@Service
public class HealthConfigSvcImpl implements HealthConfigSvc{

    /**
     * Interval 0 means a dead server is reported once and not repeated, because the heartbeat loop
     * only re-reports when the interval differs from this constant.
     */
    static final int HANDLE_INTERVAL_ONCE=0; //只处理一次
    /**
     * checkServerAlive compares with == against exactly this value and skips that level before any
     * report is made.
     */
    static final int HANDLE_INTERVAL_NEVER=-1; //永不上报
    /**
     * checkServerAlive skips any level whose timeout is at or below this, and a fresh
     * ServerReportTimeOutConfig starts at this value.
     */
    static final int SERVER_TIMEOUT_NEVER=0; //0 表示永不超时
    /**
     * Configured timeouts and intervals are seconds, converted with toMillis before being compared
     * with millisecond durations, e.g. 90 becomes 90000.
     */
    static final TimeUnit CONFIG_TIMEOUT_UNIT=TimeUnit.SECONDS;

    /*********配置管理的key值
    **********/
    final String CPU_TOPTHRESHOLD_1="dasc.health.cpu.topThreshold1";
    /**
     * These keys are passed to configSvc.getStringValueByFullMark by the matching getters further
     * down; each device type has three thresholds and one duration.
     */
    final String CPU_TOPTHRESHOLD_2="dasc.health.cpu.topThreshold2";
    final String CPU_TOPTHRESHOLD_3="dasc.health.cpu.topThreshold3";
    final String CPU_DURATION="dasc.health.cpu.duration";

    final String HARDDRIVER_TOPTHRESHOLD_1="dasc.health.hardDriver.topThreshold1";
    final String HARDDRIVER_TOPTHRESHOLD_2="dasc.health.hardDriver.topThreshold2";
    final String HARDDRIVER_TOPTHRESHOLD_3="dasc.health.hardDriver.topThreshold3";
    final String HARDDRIVER_DURATION="dasc.health.hardDriver.duration";

    final String MEMORY_TOPTHRESHOLD_1="dasc.health.memory.topThreshold1";
    final String MEMORY_TOPTHRESHOLD_2="dasc.health.memory.topThreshold2";
    final String MEMORY_TOPTHRESHOLD_3="dasc.health.memory.topThreshold3";
    final String MEMORY_DURATION="dasc.health.memory.duration";

    final String NETCARD_TOPTHRESHOLD_1="dasc.health.netcard.topThreshold1";
    final String NETCARD_TOPTHRESHOLD_2="dasc.health.netcard.topThreshold2";
    final String NETCARD_TOPTHRESHOLD_3="dasc.health.netcard.topThreshold3";
    final String NETCARD_DURATION="dasc.health.netcard.duration";

    // 服务器心跳不存活判定
    final String SERVER_ALIVE_TIMEOUT_THRESHOLD_1_TIMEOUT_FULLMARK="dasc.health.alarm.level1.notAlive";
    /**
     * Read with getIntegerValueByFullMark in getServerReportThresholdConfig; a null result leaves
     * the level's default timeout 0 or interval 0 in place.
     */
    final String SERVER_ALIVE_TIMEOUT_THRESHOLD_1_HANDLEINTERVAL_FULLMARK="dasc.health.alarm.level1.reportInterval";

    //第二梯度
    final String SERVER_ALIVE_TIMEOUT_THRESHOLD_2_TIMEOUT_FULLMARK="dasc.health.alarm.level2.notAlive";
    final String SERVER_ALIVE_TIMEOUT_THRESHOLD_2_HANDLEINTERVAL_FULLMARK="dasc.health.alarm.level2.reportInterval";

    //第三梯度
    final String SERVER_ALIVE_TIMEOUT_THRESHOLD_3_TIMEOUT_FULLMARK="dasc.health.alarm.level3.notAlive";
    final String SERVER_ALIVE_TIMEOUT_THRESHOLD_3_HANDLEINTERVAL_FULLMARK="dasc.health.alarm.level3.reportInterval";


    @Autowired
    ConfigSvc configSvc;
    @Autowired
    HealthServerDmn healthServerDmn;
    @Autowired
    HealthDeviceDmn healthDeviceDmn;
    @Autowired
    ConfigDefinitionDmn configDefinitionDmn;
    @Autowired
    ConfigValueDmn configValueDmn;
    /**
     * This is the service injected into itself; getServerSubscribeInfo reads every threshold
     * through this reference rather than through this.
     */
    @Autowired
    HealthConfigSvc healthConfigSvc;

    /**
     * Receives the NOTALIVE events built in serverDead and the INDEX_EXCEED events built in
     * indexExceeded.
     */
    @Autowired
    ApplicationEventPublisher applicationEventPublisher;   

    /******************APPLICATION.PROPERTY中的默认值
    ************/
    @Value("${dasc.health.cpu.topThreshold1:60}")
    String topThreshold1;
    /**
     * Property defaults follow the colon, e.g. 70 when the property is missing; the getters return
     * them only when configSvc is null.
     */
    @Value("${dasc.health.cpu.topThreshold2:70}")
    String topThreshold2;
    @Value("${dasc.health.cpu.topThreshold3:80}")
    String topThreshold3;
    @Value("${dasc.health.cpu.duration:3000}")
    String duration;

    @Value("${dasc.health.hardDrive.topThreshold1:60}")
    String hdTopThreshold1;
    @Value("${dasc.health.hardDrive.topThreshold2:70}")
    String hdTopThreshold2;
    @Value("${dasc.health.hardDrive.topThreshold3:80}")
    String hdTopThreshold3;
    @Value("${dasc.health.hardDrive.duration:3000}")
    String hdDuration;


    @Value("${dasc.health.memory.topThreshold1:60}")
    String mmTopThreshold1;
    @Value("${dasc.health.memory.topThreshold2:70}")
    String mmTopThreshold2;
    @Value("${dasc.health.memory.topThreshold3:80}")
    String mmTopThreshold3;
    @Value("${dasc.health.memory.duration:3000}")
    String mmDuration;


    @Value("${dasc.health.netcard.topThreshold1:60}")
    String ncTopThreshold1;
    @Value("${dasc.health.netcard.topThreshold2:70}")
    String ncTopThreshold2;
    @Value("${dasc.health.netcard.topThreshold3:80}")
    String ncTopThreshold3;
    @Value("${dasc.health.netcard.duration:3000}")
    String ncDuration;



    /**
     * Inserts or updates the server row keyed by identity, then one device row per (server guid,
     * device name) pair; a blank identity drops the whole report. Devices absent from a later
     * report keep their rows, since nothing here deletes.
     */
    @Override
    public void reportServerInfo(ServerInfo serverInfo) {

        String id= serverInfo.getIdentity();
        if(StringUtils.isNotBlank(id)){
            HealthServerEntity healthServerEntity= healthServerDmn.getByGuid(id);
            if(Objects.isNull(healthServerEntity)){
                healthServerEntity=new HealthServerEntity();
                healthServerEntity.setGuid(id);
            }
                // This timestamp is what checkServerAlive measures silence from, so a full report
                // counts as a heartbeat too.
                healthServerEntity.setLastReportTime(new Date());
                Collection<SimpleNetCardInfo> netcardInfo=serverInfo.getNetCardInfo();
                // Network info is replaced only when supplied, so a report without net cards keeps
                // the JSON stored earlier.
                if(netcardInfo!=null){
                healthServerEntity.setNetworkInfo(JSON.toJSONString(netcardInfo));
                }
            // The server row is saved before the devices, which refer to it only by the guid
            // string.
            healthServerDmn.save(healthServerEntity); //保存health_server

            /***********批量保存healthdevice
             */
                Collection<HealthDevice> availableIndexes =serverInfo.getAvailableIndexes();
                for (HealthDevice healthDevice : availableIndexes) {  
                    // The lookup by server and device name makes repeated reports update the
                    // existing device row instead of adding a duplicate.
                    HealthDeviceEntity healthDeviceEntity = healthDeviceDmn.findByServerGuidAndName(id, healthDevice.getName());
                    if(Objects.isNull(healthDeviceEntity)) {
                        healthDeviceEntity = new HealthDeviceEntity();
                        healthDeviceEntity.setServerGuid(healthServerEntity.getGuid());
                    }
                        healthDeviceEntity.setName(healthDevice.getName());
                        healthDeviceEntity.setDesc(healthDevice.getDesc());
                        // The type is stored as DeviceType.getValue(); getServerSubscribeInfo and
                        // convertHealthDevice2DTO map it back with DeviceType.getInstance.
                        healthDeviceEntity.setType(healthDevice.getType().getValue());
                        // Index names are kept as JSON text, and getServerSubscribeInfo hands that
                        // text unchanged to setIndexName.
                        healthDeviceEntity.setIndexNames(JSON.toJSONString(healthDevice.getIndexNames()));
                        healthDeviceDmn.save(healthDeviceEntity); //保存healthdevice
                    }
                }
    }

    /**
     * Refreshes lastReportTime, which the heartbeat check measures from, and clears handleDate, so
     * a server that comes back and later dies again is reported again. An unknown server is skipped.
     */
    @Override
    public void reportAlive(String serverUuid) { 
        HealthServerEntity entity=healthServerDmn.getByGuid(serverUuid);
            if(Objects.nonNull(entity)){
                entity.setLastReportTime(new Date());
                entity.setHandleDate(null);
                healthServerDmn.save(entity);
            }
    }


    /*调度服务 定时检测心跳是否超时
    */
    @Scheduled(fixedRate = 1000)
    public void checkServerAlive() {  
        // One timestamp serves every server in this tick, and the level config is re-read from
        // configSvc every tick, so a config change takes effect within about a second.
        long currentTime=System.currentTimeMillis();
        List<HealthServerEntity> entitys=healthServerDmn.findAll();
        ServerReportThresholdConfig timeoutThresholds =getServerReportThresholdConfig();
        if(CollectionUtils.isNotEmpty(entitys)){ 
            for(HealthServerEntity entity: entitys){
                Date reportDate=entity.getLastReportTime();
                // A row with no report time yet has nothing to measure from and is left alone.
                if(Objects.isNull(reportDate)){
                    continue;
                }
                long reportTime=reportDate.getTime();
                long duration=currentTime-reportTime;

                // Example with sorted timeouts 60, 300 and 600 s: a silence of 400000 ms is not
                // above 600000 but is above 300000, so the second slot with WARNING is chosen.
                ServerReportTimeOutConfig conf =getServerTimeoutConfig( timeoutThresholds,duration);

                // A level whose timeout is 0 or less never times out and one whose interval is -1
                // never reports; both are skipped. When no level is exceeded, the default config
                // (timeout 0) is skipped too.
                if (conf.timeout <= SERVER_TIMEOUT_NEVER || conf.interval==HANDLE_INTERVAL_NEVER) {
                    continue;
                }else {
                    // A null handleDate means this server has not been reported since its last
                    // heartbeat, so it is reported now whatever the level's interval.
                    Date handleDate = entity.getHandleDate();
                    if(handleDate == null) {
                        // 未处理过，处理设备不存活
                        serverDead(entity,formatDuration(duration),reportTime,currentTime,conf.serverity);
                    }else if(conf.interval != HANDLE_INTERVAL_ONCE) {
                        // 处理的时间间隔
                        long handleInterval = currentTime - handleDate.getTime();
                        // Example with interval 300: handled 200 s ago gives 200000 > 300000,
                        // false, so no report; after 301 s it reports again and serverDead
                        // restamps handleDate. A server that has already been reported and then
                        // rises into a level whose interval is 0 is not reported again until a
                        // heartbeat clears handleDate.
                        if(handleInterval > CONFIG_TIMEOUT_UNIT.toMillis(conf.interval)) {
                            // 处理超时，再次处理设备不存活
                            serverDead(entity,formatDuration(duration),reportTime,currentTime,conf.serverity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the largest unit that the duration strictly exceeds and truncates toward zero:
     * 5400000 ms gives "1小时", 119999 ms gives "1分钟", 59999 ms gives "59秒".
     */
    String formatDuration(long duration) {
        String durationStr = "";
        // The comparison is strict, so exactly 3600000 ms falls through and prints "60分钟".
        if (duration > TimeUnit.HOURS.toMillis(1)) {
            durationStr = TimeUnit.MILLISECONDS.toHours(duration) + "小时";
        } else {
            if(duration > TimeUnit.MINUTES.toMillis(1)) {
                 durationStr =TimeUnit.MILLISECONDS.toMinutes(duration) + "分钟";
            }else {
                durationStr = TimeUnit.MILLISECONDS.toSeconds(duration) + "秒";
            }
        }
        return durationStr;
    }
    /*
    * 服务器心跳上报超时，更新该服务器的handleDate并发布事件
    */
    public void serverDead(HealthServerEntity healthServerEntity,String duration,long beginTime,long endTime,AuditLogServerity serverity) {
        //发布事件
        ServerExceededEvent serverExceededEvent=new ServerExceededEvent(ServerExceedName.NOTALIVE);
        // The alias is shown when present; an empty or null alias is replaced by the guid so the
        // remark always names the server.
        serverExceededEvent.setServerGuid(healthServerEntity.getGuid());
        serverExceededEvent.setServerName(healthServerEntity.getAlias());
        if(StringUtils.isEmpty(serverExceededEvent.getServerName())){
            serverExceededEvent.setServerName(healthServerEntity.getGuid());
        }
        // checkServerAlive always passes the slot severity of the chosen level; a null severity
        // becomes FATAL.
        serverExceededEvent.setServerity(Objects.isNull(serverity)?AuditLogServerity.FATAL:serverity);
        serverExceededEvent.setRemark(String.format("应用服务器【%s】已经【%s】没有上报保活数据。",serverExceededEvent.getServerName(),duration));
        serverExceededEvent.setResult(serverExceededEvent.getRemark());
        serverExceededEvent.setUri("reportAlive");
        // The event spans from the last report to the moment of detection.
        serverExceededEvent.setBeginTime(beginTime);
        serverExceededEvent.setEndTime(endTime);

        // handleDate is saved before publishing, so the next tick's repeat interval is measured
        // from here even if publishing throws.
        healthServerEntity.setHandleDate(new Date());
        healthServerDmn.save(healthServerEntity); //保存最新的healthServerEntity（更新handleDate）
        applicationEventPublisher.publishEvent(serverExceededEvent);
    }

    /**
     * Tests the highest slot first, so the first match is the most severe level exceeded; this
     * relies on getServerReportThresholdConfig having sorted the slots by ascending timeout.
     */
    ServerReportTimeOutConfig getServerTimeoutConfig(ServerReportThresholdConfig timeoutThresholds,long duration){
        if(duration>CONFIG_TIMEOUT_UNIT.toMillis(timeoutThresholds.threshold3.timeout)){
            return timeoutThresholds.threshold3;
        }else if(duration>CONFIG_TIMEOUT_UNIT.toMillis(timeoutThresholds.threshold2.timeout)){
            return timeoutThresholds.threshold2;
        }else if(duration>CONFIG_TIMEOUT_UNIT.toMillis(timeoutThresholds.threshold1.timeout)){
            return timeoutThresholds.threshold1;
        }
        // Silence not above any level yields a default config with timeout 0, which
        // checkServerAlive then skips.
        return new ServerReportTimeOutConfig();
    }

    /**
     * 根据服务器id获取配置的监控设备
     */
    @Override
    public Collection<DeviceSubscribeInfo> getServerSubscribeInfo(String serverUuid) {
        // Disabled devices are left out. A stored type value that no DeviceType has gives null,
        // and the switch on it throws a NullPointerException.
        Collection<DeviceSubscribeInfo> dsi=new  ArrayList<>();
        // A null list from the lookup gives an empty result rather than an error.
        List<HealthDeviceEntity> configuredDevice=healthDeviceDmn.findByServerGuid(serverUuid);
        if(Objects.nonNull(configuredDevice)){
            for(HealthDeviceEntity entity: configuredDevice){
                if(entity.getDisabled()){
                    continue;
                }
                DeviceSubscribeInfo subscribeInfo=new DeviceSubscribeInfoDTO();
                subscribeInfo.setMaxValue(entity.getMaxValue());
                subscribeInfo.setIndexName(entity.getIndexNames());
                // Every subscription states its duration in seconds, whatever the device type.
                subscribeInfo.setDurationUnit(TimeUnit.SECONDS);
                DeviceType devType=DeviceType.getInstance(entity.getType());
                switch(devType){
                    case CPU:
                        // Values are parsed from the config strings for each device, so config is
                        // queried again for every device in the list.
                        subscribeInfo.setDuration(Integer.parseInt(healthConfigSvc.getCpuDuration()));
                        subscribeInfo.setTop1Threshold(Double.parseDouble(healthConfigSvc.getCpuTopThreshold1()));
                        subscribeInfo.setTop2Threshold(Double.parseDouble(healthConfigSvc.getCpuTopThreshold2()));
                        subscribeInfo.setTop3Threshold(Double.parseDouble(healthConfigSvc.getCpuTopThreshold3()));
                        subscribeInfo.setName(entity.getName());
                        subscribeInfo.setType(devType);
                    break;
                    case HARDDRIVE:
                        subscribeInfo.setDuration(Integer.parseInt(healthConfigSvc.getHdDuration()));
                        subscribeInfo.setTop1Threshold(Double.parseDouble(healthConfigSvc.getHdTopThreshold1()));
                        subscribeInfo.setTop2Threshold(Double.parseDouble(healthConfigSvc.getHdTopThreshold2()));
                        subscribeInfo.setTop3Threshold(Double.parseDouble(healthConfigSvc.getHdTopThreshold3()));
                        subscribeInfo.setName(entity.getName());
                        subscribeInfo.setType(devType);
                     break;
                    case MEMORY:
                        subscribeInfo.setDuration(Integer.parseInt(healthConfigSvc.getMmDuration()));
                        subscribeInfo.setTop1Threshold(Double.parseDouble(healthConfigSvc.getMmTopThreshold1()));
                        subscribeInfo.setTop2Threshold(Double.parseDouble(healthConfigSvc.getMmTopThreshold2()));
                        subscribeInfo.setTop3Threshold(Double.parseDouble(healthConfigSvc.getMmTopThreshold3()));
                        subscribeInfo.setName(entity.getName());
                        subscribeInfo.setType(devType);
                    break;
                    case NETWORK:
                        subscribeInfo.setDuration(Integer.parseInt(healthConfigSvc.getNcDuration()));
                        subscribeInfo.setTop1Threshold(Double.parseDouble(healthConfigSvc.getNcTopThreshold1()));
                        subscribeInfo.setTop2Threshold(Double.parseDouble(healthConfigSvc.getNcTopThreshold2()));
                        subscribeInfo.setTop3Threshold(Double.parseDouble(healthConfigSvc.getNcTopThreshold3()));
                        subscribeInfo.setName(entity.getName());
                        subscribeInfo.setType(devType);
                    break;
                    // A type outside the four cases leaves name, type, duration and thresholds
                    // unset, yet the entry is still added below.
                    default:
                    break;
                }
                // Each enabled device yields exactly one entry, in the order the lookup returned
                // them.
                dsi.add(subscribeInfo);
            }
        }
    return dsi;
    }

    /**
     * beginTime is taken once for the whole batch, while each data item gets its own endTime. The
     * server row is looked up once and shared by every event; an unknown server is skipped.
     */
    @Override
    public void handleExceedStatus(Collection<? extends HealthData> healthDatas,String serverGuid) {
        long beginTime=System.currentTimeMillis();
        if(CollectionUtils.isNotEmpty(healthDatas)){
            // One lookup serves the whole batch; the null check below covers an unknown guid.
            HealthServerEntity serverEntity= healthServerDmn.getByGuid(serverGuid);
            if(Objects.nonNull(serverEntity))
            healthDatas.stream().forEach((healthData)->indexExceeded(serverEntity,healthData,beginTime,System.currentTimeMillis()));
        }
    }

    /**
     * Publishes one INDEX_EXCEED event per exceeded index of the device, none when the index list
     * is null or empty; all events from one batch share beginTime.
     */
    public void  indexExceeded(HealthServerEntity server,HealthData data,long beginTime,long endTime){
        if(CollectionUtils.isNotEmpty(data.getIndexes())){
            data.getIndexes().stream().forEach((index)->{
                ServerExceededEvent serverExceededEvent=new ServerExceededEvent(ServerExceedName.INDEX_EXCEED);
                serverExceededEvent.setServerGuid(server.getGuid());
                serverExceededEvent.setServerName(server.getAlias());
                if(StringUtils.isEmpty(serverExceededEvent.getServerName())){
                    serverExceededEvent.setServerName(server.getGuid());
                }
                serverExceededEvent.setEndTime(endTime);
                serverExceededEvent.setBeginTime(beginTime);
                serverExceededEvent.setType(data.getType());
                serverExceededEvent.setDeviceName(data.getName());
                serverExceededEvent.setUri("reportExceedStatus");
                // The level number in the text is the raw getOverIndecatorType value, so 2 yields
                // "超出【2级】" and a negative value shows its sign.
                serverExceededEvent.setRemark(String.format("设备【%s】的指标【%s】的值为【%s】超出【%s级】阈值",data.getName(),index.getName(),index.getValue(),index.getOverIndecatorType()));
                serverExceededEvent.setResult(serverExceededEvent.getRemark());
                // Unlike serverDead, a null severity from the mapping is passed on as is.
                serverExceededEvent.setServerity(getServerityByIndexOverLap(index.getOverIndecatorType()));
                applicationEventPublisher.publishEvent(serverExceededEvent);
            });
        }
    }

    /**
     * Maps the absolute level to a severity, so -2 and 2 both give WARNING; any value whose
     * absolute value is above 3 gives null.
     */
    AuditLogServerity getServerityByIndexOverLap(int overLapType){
        // Math.abs(Integer.MIN_VALUE) stays negative and so falls to the default branch.
        overLapType=Math.abs(overLapType);
        switch(overLapType){
            case 0: return AuditLogServerity.NORMAL;
            case 1:return AuditLogServerity.NOTIFICATION;
            case 2:return AuditLogServerity.WARNING;
            case 3:return AuditLogServerity.FATAL;
            default : return null;
            }
    }

    @Override
    public void modifyServerInfo(SimpleServerDTO dto) {
        // Editing is left entirely to the domain object; nothing here validates the DTO.
        healthServerDmn.modify(dto);
    }

    @Override
    public List<ServerInfo> listServers() {
        List<HealthServerEntity> list = healthServerDmn.findAll();
        List<ServerInfo> dtos = new ArrayList<>();
        // No rows gives an empty list, never null.
        if(CollectionUtils.isNotEmpty(list)) {
            dtos = list.stream().
                    filter(Objects::nonNull)
                    .map(this::convertHealthServer2DTO)
                    .collect(Collectors.toList());
            // Only a null alias is replaced by the identity; an empty-string alias is kept, unlike
            // listDevicesOfServer which also replaces empty ones.
            dtos.stream().filter(dto-> Objects.isNull(dto.getAlias()))
                    .forEach(dto->dto.setAlias(dto.getIdentity()));
        }
        return  dtos;
    }
    /**
     * Returns null for a null entity; listServers filters nulls out beforehand.
     */
    ServerInfo convertHealthServer2DTO(HealthServerEntity entity){
        ServerInfoDTO dto = null;
        if(Objects.nonNull(entity)){
            dto = new ServerInfoDTO();
            dto.setAlias(entity.getAlias());
            dto.setIdentity(entity.getGuid());
            // Parses back the net-card JSON that reportServerInfo stored.
            dto.setNetCardInfo(JSONArray.parseArray(entity.getNetworkInfo(), SimpleNetCardInfo.class));
        }
        return dto;
    }

    /**
     * Returns null for a null entity, which loadDeviceInfo passes straight to its caller.
     */
    DascSimpleDeviceDTO convertHealthDevice2DTO(HealthDeviceEntity entity){
        DascSimpleDeviceDTO dto = null;
        if(Objects.nonNull(entity)){
            dto = new DascSimpleDeviceDTO();
            dto.setGuid(entity.getGuid());
            dto.setDisabled(entity.getDisabled());
            dto.setId(entity.getId());
            dto.setAlias(entity.getAlias());
            dto.setDesc(entity.getDesc());
            dto.setName(entity.getName());
            // Turns the stored type value back into the enum, the reverse of reportServerInfo's
            // getValue().
            dto.setType(DeviceType.getInstance(entity.getType()));
        }
        return dto;
    }

    @Override
    public HealthServerEntity loadServerInfo(String guid) {
        // Returns the entity itself, not a DTO.
        return healthServerDmn.loadByGuid(guid);
    }

    /**
     *
     * 根据服务器标识查询设备信息
     */
    @Override
    public Collection<DascSimpleDeviceDTO> listDevicesOfServer(String serverGuid) {
        // Stays null, not an empty collection, when the server has no devices.
        Collection<DascSimpleDeviceDTO> devices = null;
        List<HealthDeviceEntity> entitys = healthDeviceDmn.findByServerGuid(serverGuid);
        if(CollectionUtils.isNotEmpty(entitys)) {
            devices = entitys.stream().filter(Objects::nonNull)
                    .map(this::convertHealthDevice2DTO)
                    .sorted(Comparator.comparing(SimpleDeviceDTO::getType).thenComparing(SimpleDeviceDTO::getName))
                    .collect(Collectors.toList());
            // An empty or null alias is replaced by the device name for display.
            devices.stream().filter( device-> StringUtils.isEmpty(device.getAlias()))
                    .forEach(device->device.setAlias(device.getName()));
        }
        return devices;
    }


    @Override
    public SimpleDeviceDTO loadDeviceInfo(String guid) {
        // An unknown guid yields whatever loadByGuid returns, passed to the converter, which maps
        // null to null.
        HealthDeviceEntity entity = healthDeviceDmn.loadByGuid(guid);
        return convertHealthDevice2DTO(entity);
    }

    @Override
    public void modifyDeviceInfo(SimpleDeviceDTO dto) {
        healthDeviceDmn.modify(dto);
    }

    @Override
    public String prepare() {
        // Produces {"types":[{"type":...,"name":...},...]} with one entry each for CPU, MEMORY,
        // HARDDRIVE and NETWORK, in that order.
        JSONObject prepareData = new JSONObject();
        JSONArray typeList = new JSONArray();
        typeList.add(getTypeMeta(DeviceType.CPU.toString(),DeviceType.CPU.getName()));
        typeList.add(getTypeMeta(DeviceType.MEMORY.toString(),DeviceType.MEMORY.getName()));
        typeList.add(getTypeMeta(DeviceType.HARDDRIVE.toString(),DeviceType.HARDDRIVE.getName()));
        typeList.add(getTypeMeta(DeviceType.NETWORK.toString(),DeviceType.NETWORK.getName()));
        prepareData.put("types",typeList);
        return JSON.toJSONString(prepareData);
    }
    JSONObject getTypeMeta(String type,String name){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type",type);
        jsonObject.put("name",name);
        return jsonObject;
    }

    /**
     * Starts from three default levels (timeout 0, interval 0), overrides only the values
     * configSvc returns non-null, then sorts the slots.
     */
    ServerReportThresholdConfig getServerReportThresholdConfig(){
        ServerReportThresholdConfig threshold = new ServerReportThresholdConfig(new ServerReportTimeOutConfig(),new ServerReportTimeOutConfig(),new ServerReportTimeOutConfig());

        // A missing timeout leaves 0, which after sorting puts that level first and makes it a
        // level that never fires.
        Integer timeout=configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_1_TIMEOUT_FULLMARK);
        if(Objects.nonNull(timeout)){
                threshold.threshold1.timeout=timeout;
                }

                Integer interval=configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_1_HANDLEINTERVAL_FULLMARK);
                if(Objects.nonNull(interval)){
                    threshold.threshold1.interval=interval;
                }

                timeout=configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_2_TIMEOUT_FULLMARK);
                if(Objects.nonNull(timeout)){
                    threshold.threshold2.timeout=timeout;
                }

                interval=configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_2_HANDLEINTERVAL_FULLMARK);
                if(Objects.nonNull(interval)){
                    threshold.threshold2.interval=interval;
                }

                timeout=configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_3_TIMEOUT_FULLMARK);
                if(Objects.nonNull(timeout)){
                    threshold.threshold3.timeout=timeout;
                }

                interval=configSvc.getIntegerValueByFullMark(SERVER_ALIVE_TIMEOUT_THRESHOLD_3_HANDLEINTERVAL_FULLMARK);
                if(Objects.nonNull(interval)){
                    threshold.threshold3.interval=interval;
                }        
            
        // Sorting moves each level's timeout and interval together; severity is then given by
        // slot, so the shortest timeout gets NOTIFICATION and the longest FATAL.
        return threshold.sort();        
    }
    /**
     * A null returned by configSvc is handed on as is; the property default is used only when
     * configSvc itself is null, and every getter below follows this pattern.
     */
    @Override
    public String getCpuTopThreshold1() {
        //若 configSvc不为空，则从配置服务中查询 CPU topThreshold1
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(CPU_TOPTHRESHOLD_1);
        }else{
            return topThreshold1;
        }
    }

    @Override
    public String getCpuTopThreshold2() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(CPU_TOPTHRESHOLD_2);
        }else{
            return topThreshold2;
        }
    }

    @Override
    public String getCpuTopThreshold3() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(CPU_TOPTHRESHOLD_3);
        }else{
            return topThreshold3;
        }
    }

    /**
     * Same pattern written without an else; the property default is reached only when configSvc is
     * null.
     */
    @Override
    public String getCpuDuration() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(CPU_DURATION);
        }
        return duration;
    }

    /**
     * The hard-drive values feed the HARDDRIVE case of getServerSubscribeInfo.
     */
    @Override
    public String getHdTopThreshold1() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(HARDDRIVER_TOPTHRESHOLD_1);
        }else{
            return hdTopThreshold1;
        }    
    }

    @Override
    public String getHdTopThreshold2() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(HARDDRIVER_TOPTHRESHOLD_2);
        }else{
            return hdTopThreshold2;
        }
    }

    @Override
    public String getHdTopThreshold3() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(HARDDRIVER_TOPTHRESHOLD_3);
        }else{
            return hdTopThreshold3;
        }    
    }

    @Override
    public String getHdDuration() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(HARDDRIVER_DURATION);
        }
        return hdDuration;
    }

    /**
     * The memory values feed the MEMORY case of getServerSubscribeInfo.
     */
    @Override
    public String getMmTopThreshold1() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(MEMORY_TOPTHRESHOLD_1);
        }else{
            return mmTopThreshold1;
        }    }

    @Override
    public String getMmTopThreshold2() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(MEMORY_TOPTHRESHOLD_2);
        }else{
            return mmTopThreshold2;
        }    }

    @Override
    public String getMmTopThreshold3() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(MEMORY_TOPTHRESHOLD_3);
        }else{
            return mmTopThreshold3;
        }    }

    @Override
    public String getMmDuration() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(MEMORY_DURATION);
        }
        return mmDuration;
    }

    /**
     * The network-card values feed the NETWORK case of getServerSubscribeInfo.
     */
    @Override
    public String getNcTopThreshold1() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(NETCARD_TOPTHRESHOLD_1);
        }else{
            return ncTopThreshold1;
        }    }

    @Override
    public String getNcTopThreshold2() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(NETCARD_TOPTHRESHOLD_2);
        }else{
            return ncTopThreshold2;
        }    }

    @Override
    public String getNcTopThreshold3() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(NETCARD_TOPTHRESHOLD_3);
        }else{
            return ncTopThreshold3;
        }    }

    @Override
    public String getNcDuration() {
        if(configSvc!=null)
        {
            return configSvc.getStringValueByFullMark(NETCARD_DURATION);
        }
        return ncDuration;
    }

    /****************配置定义:服务器心跳不在线处理对象******************/
    private class ServerReportTimeOutConfig {
        /**
         * Both fields are in seconds. A timeout of 0 means never time out. An interval
         * of 0 means report once, and -1 means never report.
         */
        int timeout = SERVER_TIMEOUT_NEVER;
        int interval = HANDLE_INTERVAL_ONCE;

        /**
         * Starts as NORMAL but is replaced by the slot severity whenever the object is placed in a
         * ServerReportThresholdConfig.
         */
        AuditLogServerity serverity=AuditLogServerity.NORMAL;

        /**
         * Serves as the sort key in ServerReportThresholdConfig.sort.
         */
        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }
    }
    /**
     * Holds the three heartbeat levels as ordered slots; after sort, slot 1 has the shortest
     * timeout and slot 3 the longest.
     */
    private class ServerReportThresholdConfig {
        /**
         * Decide how many slots setArrayValues fills from the given array.
         */
        static final int SIZE_TWO = 2;
        static final int SIZE_SINGLE = 1;
        ServerReportTimeOutConfig threshold1;
        ServerReportTimeOutConfig threshold2;
        ServerReportTimeOutConfig threshold3;

        ServerReportThresholdConfig(ServerReportTimeOutConfig... thresholds) {
            setArrayValues(thresholds);
        }

        /**
         * Three or more elements fill all slots and extras are ignored; two or one fill only the
         * leading slots and leave the rest as they were.
         */
        void setArrayValues(ServerReportTimeOutConfig[] thresholds) {
            if (ArrayUtils.isNotEmpty(thresholds)) {
                int length = thresholds.length;
                if (length > SIZE_TWO) {
                    threshold1 = thresholds[0];
                    threshold2 = thresholds[1];
                    threshold3 = thresholds[2];
                } else if (length == SIZE_TWO) {
                    threshold1 = thresholds[0];
                    threshold2 = thresholds[1];
                } else if (length == SIZE_SINGLE) {
                    threshold1 = thresholds[0];
                }
            }
            // Severity follows the slot, not the config key: slot 1 NOTIFICATION, slot 2 WARNING,
            // slot 3 FATAL, applied only to severities that are not null.
            if(threshold1.serverity!=null){
                threshold1.serverity=AuditLogServerity.NOTIFICATION;
            }
            if(threshold2.serverity!=null){
                threshold2.serverity=AuditLogServerity.WARNING;
            }
            if(threshold3.serverity!=null){
                threshold3.serverity=AuditLogServerity.FATAL;
            }

        }

        /**
         * Example: level1 600 s, level2 60 s, level3 300 s become slots 60, 300 and 600, each
         * keeping its own interval. Stream.sorted is stable here, so two equal timeouts keep their
         * original order.
         */
        ServerReportThresholdConfig sort(){
            ServerReportTimeOutConfig[] array = new ServerReportTimeOutConfig[]{threshold1, threshold2, threshold3};
            ServerReportTimeOutConfig[] newArray = Stream.of(array)
                    //按timeout升序排序
                    .sorted(Comparator.comparing(ServerReportTimeOutConfig::getTimeout))

                    //将排序后的值放入新数组
                    .toArray(ServerReportTimeOutConfig[]::new);
            // Refilling the slots reassigns severities, so they follow the new positions.
            setArrayValues(newArray);
            return this;
        }
    }
}
