/*
 * These integration tests cover the /aiot/solution POST endpoints. Each test empties cb_solution
 * and drives the endpoints with JSON bodies through MockMvc. Each then checks both the JSON answer
 * and the stored rows, read with JdbcTemplate. Error results come back as HTTP 200 with success
 * false, a code and a message, so failures are checked in the body.
 */
package com.ai.bss.example.room.controller;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Uses the same MariaDB test database URL as the statistics tests, with the full Spring context
 * behind MockMvc.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/example_room_test?createDatabaseIfNotExist=true")
@AutoConfigureMockMvc
public class SolutionControllerTest {
    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    @Before
    public void setUp() {
        // Only cb_solution is emptied, since the assertions count its rows.
        jdbc.update("DELETE FROM cb_solution");
    }

    /**
     * Posts the JSON body to the named endpoint and requires 200, error results included.
     */
    private ResultActions call(String endpoint, String body) throws Exception {
        return mvc.perform(post("/aiot/solution/" + endpoint).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk());
    }

    /**
     * Builds the saveSolution body by string concatenation, so the values must not contain quotes.
     * Returns the new solutionId.
     */
    private long save(String name, String type, String status) throws Exception {
        String json = call("saveSolution", "{\"solutionName\":\"" + name + "\",\"solutionType\":\"" + type
                + "\",\"solutionStatus\":\"" + status + "\",\"threeDModelUrl\":\"model.glb\"}")
                .andExpect(jsonPath("$.success").value(true))
                .andReturn().getResponse().getContentAsString();
        // JsonPath yields an Integer or a Long depending on the value's size, so the id is read
        // through Number.
        return ((Number) JsonPath.read(json, "$.data.solutionId")).longValue();
    }

    private long count() {
        return jdbc.queryForObject("SELECT count(*) FROM cb_solution", Long.class);
    }

    @Test
    public void saveStoresTheSolutionAndFindByIdReturnsIt() throws Exception {
        long id = save("智慧楼宇", "1", "A");
        // threeDModelUrl is stored in column 3D_MODEL_URL.
        Assert.assertEquals("model.glb", jdbc.queryForObject("SELECT 3D_MODEL_URL FROM cb_solution WHERE SOLUTION_ID = ?", String.class, id));
        call("findSolutionById", "{\"solutionId\":" + id + "}")
                .andExpect(jsonPath("$.data.solutionName").value("智慧楼宇"))
                .andExpect(jsonPath("$.data.threeDModelUrl").value("model.glb"));
    }

    @Test
    public void updateChangesTheStoredSolution() throws Exception {
        long id = save("智慧楼宇", "1", "A");
        // The update sends no solutionType; the name is then checked in the row itself.
        call("updateSolution", "{\"solutionId\":" + id + ",\"solutionName\":\"智慧园区\",\"solutionStatus\":\"B\"}")
                .andExpect(jsonPath("$.success").value(true));
        Assert.assertEquals("智慧园区", jdbc.queryForObject("SELECT SOLUTION_NAME FROM cb_solution WHERE SOLUTION_ID = ?", String.class, id));
        // Still one row, so the update changed the row in place and did not add a copy.
        Assert.assertEquals(1, count());
    }

    @Test
    public void updateWithoutIdAnswersTheBaseExceptionAsAnErrorResult() throws Exception {
        // A missing solutionId comes back as code 10013 with the paramNotNull text for 方案ID, not
        // as an HTTP error.
        call("updateSolution", "{\"solutionName\":\"智慧园区\"}")
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.code").value("10013"))
                .andExpect(jsonPath("$.message").value("方案ID不能为空！"));
        // The failed update wrote nothing.
        Assert.assertEquals(0, count());
    }

    @Test
    public void deleteRemovesBySolutionIdOnly() throws Exception {
        long id = save("智慧楼宇", "1", "A");
        // An empty object still succeeds but deletes nothing.
        call("deleteSolution", "{}").andExpect(jsonPath("$.success").value(true));
        Assert.assertEquals(1, count());
        // With no body at all, the answer is the 10013 error.
        mvc.perform(post("/aiot/solution/deleteSolution").contentType(MediaType.APPLICATION_JSON))
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.code").value("10013"));
        // Only a request naming the solutionId removes the row.
        call("deleteSolution", "{\"solutionId\":" + id + "}").andExpect(jsonPath("$.success").value(true));
        Assert.assertEquals(0, count());
    }

    @Test
    public void listForPageFiltersAndPagesFromOne() throws Exception {
        // Four rows in save order; the first id is kept to check the default order.
        long first = save("智慧楼宇", "1", "A");
        save("智慧园区", "1", "B");
        save("楼宇安防", "2", "A");
        save("能耗监控", "1", "A");
        // The name 楼宇 keeps the two names that contain it, in save order.
        call("findSolutionListForPage", "{\"businessParams\":{\"solutionName\":\"楼宇\"}}")
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.data[*].solutionName", contains("智慧楼宇", "楼宇安防")));
        // Type 1 and status A together leave out 智慧园区 (status B) and 楼宇安防 (type 2).
        call("findSolutionListForPage", "{\"businessParams\":{\"solutionType\":\"1\",\"solutionStatus\":\"A\"}}")
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.data[*].solutionName", contains("智慧楼宇", "能耗监控")));
        // Page 2 of size 3 holds only the fourth row, so pageNumber counts from 1 here, while
        // total stays 4.
        call("findSolutionListForPage", "{\"pageNumber\":2,\"pageSize\":3}")
                .andExpect(jsonPath("$.total").value(4))
                .andExpect(jsonPath("$.data[*].solutionName", contains("能耗监控")));
        // With no filters or paging, all four rows come back, the first saved row first.
        call("findSolutionListForPage", "{}")
                .andExpect(jsonPath("$.total").value(4))
                .andExpect(jsonPath("$.data[0].solutionId").value(first));
    }
}
