/*
 * Exposes read-only GET endpoints under exampleRoom, each of which calls one method on the
 * injected statistics service and wraps what it returns in a ResponseResult success. Every handler
 * follows the same pattern. On any Exception it logs the stack trace with a fixed message and
 * returns an error result carrying that same message. Service failures therefore reach the client
 * as an error result rather than propagating out of the controller. The handlers share no state
 * beyond the service reference and need no particular call order.
 */
package com.ai.bss.example.room.controller;

import com.ai.bss.example.room.dto.AppData;
import com.ai.bss.example.room.dto.BarVO;
import com.ai.bss.example.room.dto.InnerCountVO;
import com.ai.bss.example.room.dto.LineVO;
import com.ai.bss.example.room.dto.PieVO;
import com.ai.bss.example.room.dto.TerminalOnlineStatisticsVO;
import com.ai.bss.example.room.dto.WarnStatisticsVO;
import com.ai.bss.example.room.service.StatisticsServer;
import com.ai.bss.infrastructure.protocol.ResponseResult;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("exampleRoom")
public class ExampleStatisticsController {
    private static final Logger log = LoggerFactory.getLogger(ExampleStatisticsController.class);

    /**
     * Spring injects this through the setter below. The handlers use it directly, so it must be
     * set before any request is served.
     */
    private StatisticsServer statisticsServer;

    @Autowired
    public void setStatisticsServer(StatisticsServer statisticsServer) {
        this.statisticsServer = statisticsServer;
    }

    @GetMapping("terminalGroup")
    public ResponseResult terminalGroup() {
        try {
            List<PieVO> pieVOS = statisticsServer.terminalGroup();
            return ResponseResult.sucess(pieVOS);
        } catch (Exception e) {
            // The log keeps the full exception, while the client receives only the fixed message.
            log.error("设备分组统计错误", e);
            return ResponseResult.error("设备分组统计错误");
        }
    }

    @GetMapping("productStatistics")
    public ResponseResult productStatistics(@RequestParam(required = false) Long typeId) {
        try {
            List<PieVO> pieVOS = statisticsServer.productStatistics(typeId);
            return ResponseResult.sucess(pieVOS);
        } catch (Exception e) {
            log.error("产品统计错误", e);
            return ResponseResult.error("产品统计错误");
        }
    }

    @GetMapping("terminalRegister")
    public ResponseResult terminalRegister(@RequestParam String type) {
        try {
            LineVO lineVO = statisticsServer.terminalRegister(type);
            return ResponseResult.sucess(lineVO);
        } catch (Exception e) {
            log.error("设备注册统计错误", e);
            return ResponseResult.error("设备注册统计错误");
        }
    }

    @GetMapping("terminalMessage")
    public ResponseResult terminalMessage() {
        try {
            BarVO barVO = statisticsServer.terminalMessage();
            return ResponseResult.sucess(barVO);
        } catch (Exception e) {
            log.error("设备消息错误", e);
            return ResponseResult.error("设备消息错误");
        }
    }

    @GetMapping("terminalOnlineStatistics")
    public ResponseResult terminalOnlineStatistics(@RequestParam(required = false) Long typeId) {
        try {
            TerminalOnlineStatisticsVO terminalOnlineStatisticsVO = statisticsServer.terminalOnlineStatistics(typeId);
            return ResponseResult.sucess(terminalOnlineStatisticsVO);
        } catch (Exception e) {
            log.error("设备在线统计错误", e);
            return ResponseResult.error("设备在线统计错误");
        }
    }

    @GetMapping("warnStatistics")
    public ResponseResult warnStatistics(@RequestParam(required = false) Long typeId, @RequestParam String type) {
        try {
            WarnStatisticsVO warnStatisticsVO = statisticsServer.warnStatistics(typeId, type);
            return ResponseResult.sucess(warnStatisticsVO);
        } catch (Exception e) {
            log.error("样板间告警统计错误", e);
            return ResponseResult.error("样板间告警统计错误");
        }
    }

    @GetMapping("innerCountData")
    public ResponseResult innerCountData(@RequestParam Long typeId) {
        try {
            InnerCountVO innerCountVO = statisticsServer.innerCountData(typeId);
            return ResponseResult.sucess(innerCountVO);
        } catch (Exception e) {
            log.error("查询分类下的数据统计错误", e);
            return ResponseResult.error("查询分类下的数据统计错误");
        }
    }

    @GetMapping("appData")
    public ResponseResult appData() {
        try {
            List<AppData> appdata = statisticsServer.appData();
            return ResponseResult.sucess(appdata);
        } catch (Exception e) {
            log.error("获得样板间应用场景错误", e);
            return ResponseResult.error("获得样板间应用场景错误");
        }
    }
}
