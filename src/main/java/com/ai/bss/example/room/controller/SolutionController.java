/*
 * Handles create, update, delete, single lookup and paged search of Solution records over POST,
 * with each handler forwarding to the solution service and wrapping the outcome in a
 * ResponseResult. No handler catches exceptions itself; instead each is marked with the
 * method-level exception annotation. The paged search is the only handler that shapes its input.
 * It turns client paging fields into a PageInfo and returns a total together with the rows.
 */
package com.ai.bss.example.room.controller;

import com.ai.abc.exception.BaseException;
import com.ai.bss.example.room.dto.Solution;
import com.ai.bss.example.room.service.SolutionService;
import com.ai.bss.infrastructure.annotations.EnableMethodBaseException;
import com.ai.bss.infrastructure.protocol.PageInfo;
import com.ai.bss.infrastructure.protocol.RequestParams;
import com.ai.bss.infrastructure.protocol.ResponseResult;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/aiot/solution")
public class SolutionController {
    private static final Logger log = LoggerFactory.getLogger(SolutionController.class);

	@Autowired
	SolutionService solutionService;

	@ResponseBody
	@EnableMethodBaseException
	@RequestMapping(value = "/saveSolution", method = RequestMethod.POST)
	public ResponseResult saveSolution(@RequestBody(required = false) Solution solution) {
			// The body is optional, so a missing body arrives here as null and is passed straight
			// to the service.
			return ResponseResult.sucess(solutionService.saveSolution(solution));
	}

	/**
	 * 修改解决方案
	 * @param solution -
	 * @return
	 */
	@ResponseBody
	@EnableMethodBaseException
	@RequestMapping(value = "/updateSolution", method = RequestMethod.POST)
	public ResponseResult updateSolution(@RequestBody(required = false) Solution solution) {
		return ResponseResult.sucess(solutionService.updateSolution(solution));
	}

	/**
	 * 删除解决方案
	 * @param solution -
	 * @return
	 */
	@ResponseBody
	@EnableMethodBaseException
	@RequestMapping(value = "/deleteSolution", method = RequestMethod.POST)
	public ResponseResult deleteSolution(@RequestBody(required = false) Solution solution) {
		 // Any value the service returns is ignored, so the success result carries no data.
		 solutionService.deleteSolution(solution);
		return ResponseResult.sucess();
	}

	/**
	 * 通过解决方案ID查询解决方案
	 * @param solution -
	 * @return
	 */
	@ResponseBody
	@EnableMethodBaseException
	@RequestMapping(value = "/findSolutionById", method = RequestMethod.POST)
	public ResponseResult findSolutionById(@RequestBody(required = false) Solution solution) {
		// A missing body is rejected because the next step reads the id from it. A body whose id
		// is null still goes through to the service.
		if (solution == null) {
			throw new BaseException("10013", "参数不能为空！");
		}
		return ResponseResult.sucess(solutionService.findSolution(solution.getSolutionId()));
	}

    /**
     * 自定义查询列表
     *
     * @param solutionRequestParams
     * @return
     */
    @ResponseBody
    @EnableMethodBaseException
    @RequestMapping(value = "findSolutionListForPage", method = RequestMethod.POST)
    public ResponseResult findSolutionListForPage(@RequestBody RequestParams<Solution> solutionRequestParams) {
        // The business filter is passed on unchanged, even when the client omitted it.
        Solution solution = solutionRequestParams.getBusinessParams();

        // Clients send 1-based page numbers, while PageInfo takes a 0-based index. For example,
        // page 3 becomes 2, and an absent page becomes 0.
        int pageNumber = solutionRequestParams.getPageNumber() == null ? 0 : solutionRequestParams.getPageNumber() - 1;
        // An absent page size defaults to 10 rows.
        int pageSize = solutionRequestParams.getPageSize() == null ? 10 : solutionRequestParams.getPageSize();

        PageInfo page = new PageInfo(pageNumber, pageSize);

        List<Solution> list = solutionService.findSolutionListForPage(solution, page);
        log.debug(page.getTotalNumber() + "===" + list.size());
        // The total is read from page after the service call and returned alongside this page's
        // list.
        return ResponseResult.sucess(page.getTotalNumber(), list);
    }

}
