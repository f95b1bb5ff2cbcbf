package com.ai.bss.example.room.service;

import com.ai.bss.example.room.dto.AppData;
import com.ai.bss.example.room.dto.BarVO;
import com.ai.bss.example.room.dto.InnerCountVO;
import com.ai.bss.example.room.dto.LineVO;
import com.ai.bss.example.room.dto.PieVO;
import com.ai.bss.example.room.dto.TerminalOnlineStatisticsVO;
import com.ai.bss.example.room.dto.WarnStatisticsVO;

import java.util.List;

/**
 * Statistics queries; most take a template id (typeId) to scope the result, and the period charts
 * take a date type name.
 */
public interface StatisticsServer {


    //1.获取终端（设备）分组统计数据
    List<PieVO> terminalGroup();
    //2.查询订购商品统计数据
    List<PieVO> productStatistics(Long typeId);
    //3.查询终端（设备）注册
    LineVO terminalRegister(String type);
    //4.查询终端（设备）上报消息数
    BarVO terminalMessage();
    //5.终端（设备）在离线统计
    TerminalOnlineStatisticsVO terminalOnlineStatistics(Long typeId);
    //6.告警统计
    WarnStatisticsVO warnStatistics(Long typeId,String type);
    //7.内部统计数据
    InnerCountVO innerCountData(Long typeId);
    //8.应用统计数据
    List<AppData> appData();


}
