/*
 * Before each test, these integration tests empty the MariaDB tables and insert a small fixed tree
 * of template specs, specs, terminals, groups, warnings and interactions. They then call each
 * /exampleRoom statistics endpoint through MockMvc and check the counts in the JSON. Message
 * counts come from documents the tests post over HTTP to the Elasticsearch address in
 * spring.elasticsearch.rest.uris, replacing the es_terminal_event index on each post. Creation
 * dates are relative to the current clock, so expected day keys are formatted with
 * DateTypeEnum.MONTH and located by index in the returned keys.
 */
package com.ai.bss.example.room.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasKey;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ai.bss.example.room.enu.DateTypeEnum;
import com.jayway.jsonpath.JsonPath;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * The statistics endpoints against MariaDB and the Elasticsearch stand-in (stubs/elasticsearch.js,
 * which the build starts before the tests).
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/example_room_test?createDatabaseIfNotExist=true")
@AutoConfigureMockMvc
public class ExampleStatisticsControllerTest {
    /**
     * Template spec ids that setUp inserts as headings.
     */
    private static final long LOCATION = 57700009036L;
    private static final long ENERGY = 57700009037L;
    /**
     * SECURITY gets no rows at all, so requests filtered by it find no specs or terminals.
     */
    private static final long SECURITY = 57700009039L;
    /**
     * A template in category 1, outside the category 453 shared by LOCATION and ENERGY.
     */
    private static final long OTHER_TEMPLATE = 900L;
    /**
     * Same strings as TerminalConsts' online and offline states, written to RES_STATE.
     */
    private static final String ONLINE = "701008001";
    private static final String OFFLINE = "701008002";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The Elasticsearch REST address configured for the application; postMessages writes documents
     * to it directly.
     */
    @Value("${spring.elasticsearch.rest.uris}")
    private String elasticsearchUri;

    /**
     * Templates LOCATION (specs 101, 102) and ENERGY (spec 201) of category 453, and OTHER (spec
     * 301) of another category. Terminals 1-3 are LOCATION's, 4 is ENERGY's and 5 OTHER's.
     */
    @Before
    public void setUp() {
        // Every table the fixtures touch is emptied, so each test starts from the same rows
        // whatever earlier tests inserted.
        for (String table : Arrays.asList("cb_spec", "res_resource_spec", "res_terminal", "res_group",
                "res_terminal_group_rel", "cb_warn", "res_terminal_interaction")) {
            jdbc.update("DELETE FROM " + table);
        }
        // Category 453 holds the two templates that appData lists. An isTemplate of 1 marks a
        // template; 0 marks a concrete spec that names its template.
        spec(LOCATION, "室内定位", null, 1, 453);
        spec(ENERGY, "能耗监控", null, 1, 453);
        spec(OTHER_TEMPLATE, "其它", null, 1, 1);
        spec(101, "定位标签A", LOCATION, 0, 1);
        spec(102, "定位标签B", LOCATION, 0, 1);
        spec(201, "电表", ENERGY, 0, 1);
        spec(301, "其它设备", OTHER_TEMPLATE, 0, 1);
        // Creation ages: terminal 1 at 40 days and terminal 5 at 60 lie before a 30-day window.
        // Terminals 2 and 3 share day 5, and terminal 4 is at day 2.
        terminal(1, "tag-1", 101, ONLINE, 40);
        terminal(2, "tag-2", 101, ONLINE, 5);
        terminal(3, "tag-3", 102, OFFLINE, 5);
        terminal(4, "meter-1", 201, ONLINE, 2);
        terminal(5, "other-1", 301, OFFLINE, 60);
        // Top-level groups pass 0 as parent. Group 11 hangs under 10, and group 30 holds no
        // terminal.
        group(10, "室内定位区域", 0, 1);
        group(11, "一楼", 10, 2, 3);
        group(20, "能耗监控区", 0, 4);
        group(30, "空分组", 0);
        // Two warnings on terminal 1 three days ago, and one on terminal 4 one day ago.
        warn(1, 1, 3);
        warn(2, 1, 3);
        warn(3, 4, 1);
        // The interaction names begin with the LOCATION and ENERGY template names respectively.
        jdbc.update("INSERT INTO res_terminal_interaction VALUES (1, '室内定位-蓝牙'), (2, '能耗监控-Modbus')");
    }

    /**
     * Writes both rows of the JOINED ResourceSpec mapping under one SPEC_ID. The description is
     * the name plus 说明, which appData returns as describe.
     */
    private void spec(long specId, String name, Long templateId, int isTemplate, long categoryId) {
        jdbc.update("INSERT INTO cb_spec (SPEC_ID, SPEC_NAME, DESCRIPTION) VALUES (?, ?, ?)", specId, name, name + "说明");
        jdbc.update("INSERT INTO res_resource_spec (SPEC_ID, TEMPLATE_ID, IS_TEMPLATE, CATEGORY_ID, PRODUCT_KEY, ICON_URL) VALUES (?, ?, ?, ?, ?, ?)",
                specId, templateId, isTemplate, categoryId, "pk" + specId, "icon" + specId);
    }

    /**
     * RESOURCE_NAME is the label the warning and message charts show per terminal.
     */
    private void terminal(long id, String name, long specId, String state, int daysAgo) {
        jdbc.update("INSERT INTO res_terminal (RESOURCE_ID, RESOURCE_NAME, SPEC_ID, RES_STATE, CREATE_DATE) VALUES (?, ?, ?, ?, ?)",
                id, name, specId, state, daysAgo(daysAgo));
    }

    /**
     * Inserts the group and one relation row per terminal id; passing no ids leaves the group
     * empty.
     */
    private void group(long id, String name, long upGroupId, long... terminalIds) {
        jdbc.update("INSERT INTO res_group (GROUP_ID, GROUP_NAME, UP_GROUP_ID) VALUES (?, ?, ?)", id, name, upGroupId);
        for (long terminalId : terminalIds) {
            jdbc.update("INSERT INTO res_terminal_group_rel (GROUP_ID, TERMINAL_ID) VALUES (?, ?)", id, terminalId);
        }
    }

    private void warn(long id, long resourceId, int daysAgo) {
        jdbc.update("INSERT INTO cb_warn (WARN_ID, RESOURCE_ID, CREATE_DATE) VALUES (?, ?, ?)", id, resourceId, daysAgo(daysAgo));
    }

    /**
     * Subtracts whole 24-hour spans from the current time.
     */
    private static Timestamp daysAgo(int days) {
        return new Timestamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
    }

    /**
     * Uses DateTypeEnum.MONTH's format so the key can be found among the keys returned for
     * type=month.
     */
    private static String monthKey(int daysAgo) {
        return DateTypeEnum.MONTH.getFormat().format(daysAgo(daysAgo));
    }

    /**
     * Fails unless the status is 200 and success is true, then returns the raw body for JsonPath
     * reads.
     */
    private String getJson(String url) throws Exception {
        return mvc.perform(get(url)).andExpect(status().isOk()).andExpect(jsonPath("$.success").value(true))
                .andReturn().getResponse().getContentAsString();
    }

    @Test
    public void terminalGroupAddsChildTerminalsToTopLevelGroupAndLeavesOutEmptyOnes() throws Exception {
        // terminal 5 sits in 二号间 under 二层, which holds no terminal and is listed after its child
        group(5, "二层", 10);
        // Expected totals: group 10 gets its own terminal 1, terminals 2 and 3 from group 11, and
        // terminal 5 through groups 5 and 6, making 4. Group 20 gets 1, and the empty group 30 is
        // left out.
        group(6, "二号间", 5, 5);
        mvc.perform(get("/exampleRoom/terminalGroup"))
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[?(@.name == '室内定位区域')].value", contains("4")))
                .andExpect(jsonPath("$.data[?(@.name == '能耗监控区')].value", contains("1")));
    }

    @Test
    public void productStatisticsCountsTerminalsPerSpecAndFiltersByTemplate() throws Exception {
        // Specs 101, 102, 201 and 301 hold 2, 1, 1 and 1 terminals, so 定位标签A with 2 comes first
        // and the other three tie.
        mvc.perform(get("/exampleRoom/productStatistics"))
                .andExpect(jsonPath("$.data[0].name").value("定位标签A"))
                .andExpect(jsonPath("$.data[0].value").value("2"))
                .andExpect(jsonPath("$.data[*].name", containsInAnyOrder("定位标签A", "定位标签B", "其它设备", "电表")));
        // Filtering by LOCATION keeps only its specs 101 and 102, the larger first.
        mvc.perform(get("/exampleRoom/productStatistics").param("typeId", String.valueOf(LOCATION)))
                .andExpect(jsonPath("$.data[*].name", contains("定位标签A", "定位标签B")));
        // A template with no specs still succeeds, with an empty list.
        mvc.perform(get("/exampleRoom/productStatistics").param("typeId", String.valueOf(SECURITY)))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    public void productStatisticsKeepsTheTenLargestSpecs() throws Exception {
        // Eight more one-terminal specs make 12 specs. Two of the tied ones drop out, while 定位标签A
        // with 2 stays first.
        for (int i = 0; i < 8; i++) {
            spec(400 + i, "规格" + i, ENERGY, 0, 1);
            terminal(100 + i, "extra-" + i, 400 + i, ONLINE, 1);
        }
        mvc.perform(get("/exampleRoom/productStatistics"))
                .andExpect(jsonPath("$.data", hasSize(10)))
                .andExpect(jsonPath("$.data[0].name").value("定位标签A"));
    }

    @Test
    public void terminalRegisterGivesAdditionsAndRunningTotalPerDay() throws Exception {
        // A terminal created now, so the last day has one addition.
        terminal(6, "tag-6", 101, ONLINE, 0);
        String json = getJson("/exampleRoom/terminalRegister?type=month");
        List<String> keys = JsonPath.read(json, "$.data.keys");
        List<String> dayAdd = JsonPath.read(json, "$.data.values.dayAdd");
        List<String> dayTotal = JsonPath.read(json, "$.data.values.dayTotal");
        // type=month gives 30 daily keys, the last being today.
        Assert.assertEquals(30, keys.size());
        Assert.assertEquals(monthKey(0), keys.get(29));
        // Terminals 2 and 3 were created 5 days ago and terminal 4 two days ago.
        Assert.assertEquals("2", dayAdd.get(keys.indexOf(monthKey(5))));
        Assert.assertEquals("1", dayAdd.get(keys.indexOf(monthKey(2))));
        Assert.assertEquals("1", dayAdd.get(29));
        // Besides days 5, 2 and 0, the other 27 of the 30 days add nothing.
        Assert.assertEquals(27, Collections.frequency(dayAdd, "0"));
        // terminals 1 and 5 were created before the 30 days; the last total is every terminal
        Assert.assertEquals("2", dayTotal.get(0));
        // The running total is 2 older terminals plus 2, 1 and 1 added, which gives 6.
        Assert.assertEquals("6", dayTotal.get(29));
        String year = getJson("/exampleRoom/terminalRegister?type=year");
        List<String> monthAdd = JsonPath.read(year, "$.data.values.dayAdd");
        // Every terminal is at most 60 days old, so the additions in the yearly view sum to all
        // six.
        Assert.assertEquals(6, monthAdd.stream().mapToInt(Integer::parseInt).sum());
    }

    @Test
    public void terminalOnlineStatisticsCountsStatesWithAndWithoutTemplate() throws Exception {
        // Terminals 1, 2 and 4 are online; 3 and 5 are offline.
        mvc.perform(get("/exampleRoom/terminalOnlineStatistics"))
                .andExpect(jsonPath("$.data.terminalTotal").value(5))
                .andExpect(jsonPath("$.data.pieData[?(@.name == '在线')].value", contains("3")))
                .andExpect(jsonPath("$.data.pieData[?(@.name == '离线')].value", contains("2")));
        // Under LOCATION only terminals 1 to 3 count, and of these only 3 is offline.
        mvc.perform(get("/exampleRoom/terminalOnlineStatistics").param("typeId", String.valueOf(LOCATION)))
                .andExpect(jsonPath("$.data.terminalTotal").value(3))
                .andExpect(jsonPath("$.data.pieData[?(@.name == '离线')].value", contains("1")));
    }

    @Test
    public void warnStatisticsFillsEmptyDaysWithZeroAndSumsPerTerminal() throws Exception {
        // A fourth warning, on terminal 1 today.
        warn(4, 1, 0);
        String json = getJson("/exampleRoom/warnStatistics?type=month&typeId=" + LOCATION);
        List<String> keys = JsonPath.read(json, "$.data.lineDate.keys");
        List<String> series = JsonPath.read(json, "$.data.lineDate.values.tag-1");
        // The tag-1 series holds one value per key, zero-filled.
        Assert.assertEquals(keys.size(), series.size());
        // Warnings 1 and 2 fall three days ago and warning 4 today, so all other days are 0.
        Assert.assertEquals("2", series.get(keys.indexOf(monthKey(3))));
        Assert.assertEquals("1", series.get(keys.size() - 1));
        Assert.assertEquals(keys.size() - 2, Collections.frequency(series, "0"));
        // The pie sums per terminal, giving tag-1 its three warnings. meter-1 is not a LOCATION
        // terminal.
        Assert.assertEquals(Collections.singletonList("tag-1"), JsonPath.read(json, "$.data.pieData[*].name"));
        Assert.assertEquals(Collections.singletonList("3"), JsonPath.read(json, "$.data.pieData[*].value"));
        // Without typeId, meter-1's warning is included, which gives two slices.
        mvc.perform(get("/exampleRoom/warnStatistics").param("type", "month"))
                .andExpect(jsonPath("$.data.lineDate.values", hasKey("meter-1")))
                .andExpect(jsonPath("$.data.pieData", hasSize(2)));
    }

    @Test
    public void innerCountDataCountsUnderAHeading() throws Exception {
        // LOCATION has specs 101 and 102, terminals 1 to 3 with 1 and 2 online, and warnings 1 and
        // 2 on terminal 1. Group 室内定位区域 and interaction 室内定位-蓝牙 are the rows whose names begin
        // with the template name.
        mvc.perform(get("/exampleRoom/innerCountData").param("typeId", String.valueOf(LOCATION)))
                .andExpect(jsonPath("$.data.specTotal").value(2))
                .andExpect(jsonPath("$.data.terminalTotal").value(3))
                .andExpect(jsonPath("$.data.onlineTerminalTotal").value(2))
                .andExpect(jsonPath("$.data.offlineTerminalTotal").value(1))
                .andExpect(jsonPath("$.data.terminalWarnTotal").value(2))
                .andExpect(jsonPath("$.data.groupTotal").value(1))
                .andExpect(jsonPath("$.data.interactionTotal").value(1));
        // OTHER is no TypeEnum heading, so groups and protocols are counted without a filter
        mvc.perform(get("/exampleRoom/innerCountData").param("typeId", String.valueOf(OTHER_TEMPLATE)))
                .andExpect(jsonPath("$.data.terminalTotal").value(1))
                .andExpect(jsonPath("$.data.groupTotal").value(3))
                .andExpect(jsonPath("$.data.interactionTotal").value(2));
    }

    @Test
    public void innerCountDataGivesZerosForAHeadingWithoutTerminals() throws Exception {
        // SECURITY has no specs, so every count is 0, the message count included.
        mvc.perform(get("/exampleRoom/innerCountData").param("typeId", String.valueOf(SECURITY)))
                .andExpect(jsonPath("$.data.specTotal").value(0))
                .andExpect(jsonPath("$.data.terminalTotal").value(0))
                .andExpect(jsonPath("$.data.onlineTerminalTotal").value(0))
                .andExpect(jsonPath("$.data.terminalWarnTotal").value(0))
                .andExpect(jsonPath("$.data.groupTotal").value(0))
                .andExpect(jsonPath("$.data.interactionTotal").value(0))
                .andExpect(jsonPath("$.data.terminalMessageTotal").value(0));
    }

    @Test
    public void appDataListsTheScenarioTemplatesWithTheirCounts() throws Exception {
        // Only the two category-453 templates appear, LOCATION first. It has specs 101 and 102,
        // terminals 1 to 3 and one group; ENERGY has terminal 4.
        mvc.perform(get("/exampleRoom/appData"))
                .andExpect(jsonPath("$.data[*].name", contains("室内定位", "能耗监控")))
                .andExpect(jsonPath("$.data[0].specTotal").value(2))
                .andExpect(jsonPath("$.data[0].terminalTotal").value(3))
                .andExpect(jsonPath("$.data[0].groupTotal").value(1))
                .andExpect(jsonPath("$.data[0].describe").value("室内定位说明"))
                .andExpect(jsonPath("$.data[1].terminalTotal").value(1));
    }

    @Test
    public void aMissingRequiredParameterIsRejected() throws Exception {
        // Unlike a BaseException, which comes back as 200 with success false, this case fails at
        // the HTTP status.
        mvc.perform(get("/exampleRoom/terminalRegister")).andExpect(status().isBadRequest());
    }

    /**
     * Posts one message document per (resourceId, resourceName) pair to a new es_terminal_event
     * index of the stand-in.
     */
    private void postMessages(String... idsAndNames) {
        RestTemplate rest = new RestTemplate();
        try {
            // Deleting the index drops documents from earlier posts; a 404 only means no index
            // existed yet.
            rest.delete(elasticsearchUri + "/es_terminal_event");
        } catch (HttpClientErrorException.NotFound e) {
            // no index yet
        }
        // Arguments are read in pairs, so their count must be even.
        for (int i = 0; i < idsAndNames.length; i += 2) {
            Map<String, String> message = new HashMap<>();
            message.put("resourceId", idsAndNames[i]);
            message.put("resourceName", idsAndNames[i + 1]);
            // Each document carries only resourceId and resourceName.
            rest.postForObject(elasticsearchUri + "/es_terminal_event/_doc", message, String.class);
        }
    }

    @Test
    public void terminalMessageCountsMessagesPerTerminalAfterTheTotal() throws Exception {
        // tag-1 gets two messages, and tag-2 and meter-1 one each.
        postMessages("1", "tag-1", "1", "tag-1", "2", "tag-2", "4", "meter-1");
        // BarVO's xAxis is read as xaxis, the property name Jackson takes from Lombok's getXAxis
        // getter. 总计 leads with the total 4, then the terminals by count.
        mvc.perform(get("/exampleRoom/terminalMessage"))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data.xaxis", contains("总计", "tag-1", "meter-1", "tag-2")))
                .andExpect(jsonPath("$.data.data", contains("4", "2", "1", "1")));
        // Twelve terminals with one message each; the post replaces the earlier index.
        String[] idsAndNames = new String[24];
        for (int i = 0; i < 12; i++) {
            idsAndNames[2 * i] = String.valueOf(i);
            idsAndNames[2 * i + 1] = "t-" + i;
        }
        postMessages(idsAndNames);
        // the chart keeps ten terminals, the total counts all twelve messages
        mvc.perform(get("/exampleRoom/terminalMessage"))
                .andExpect(jsonPath("$.data.xaxis", hasSize(11)))
                .andExpect(jsonPath("$.data.data[0]").value("12"));
    }

    @Test
    public void innerCountDataCountsTheMessagesOfTheHeadingsTerminals() throws Exception {
        postMessages("1", "tag-1", "1", "tag-1", "2", "tag-2", "4", "meter-1", "5", "other-1");
        // Among LOCATION's terminals 1 to 3, tag-1 has two messages and tag-2 one, so 3. The
        // messages of terminals 4 and 5 are not counted.
        mvc.perform(get("/exampleRoom/innerCountData").param("typeId", String.valueOf(LOCATION)))
                .andExpect(jsonPath("$.data.terminalMessageTotal").value(3));
        // more terminals than Elasticsearch takes clauses in one query
        List<Object[]> ids = new ArrayList<>();
        // Ids 1000 to 2099 add 1100 spec-101 terminals. The LOCATION total becomes 3 + 1100 =
        // 1103, while the message count stays 3.
        for (long id = 1000; id < 2100; id++) {
            ids.add(new Object[]{id});
        }
        // Only id, spec and creation time are set for these rows.
        jdbc.batchUpdate("INSERT INTO res_terminal (RESOURCE_ID, SPEC_ID, CREATE_DATE) VALUES (?, 101, NOW())", ids);
        mvc.perform(get("/exampleRoom/innerCountData").param("typeId", String.valueOf(LOCATION)))
                .andExpect(jsonPath("$.data.terminalTotal").value(1103))
                .andExpect(jsonPath("$.data.terminalMessageTotal").value(3));
    }
}
