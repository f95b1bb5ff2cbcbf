package com.ai.bss.example.room.service;

import com.ai.bss.example.room.dto.Solution;
import com.ai.bss.infrastructure.protocol.PageInfo;

import java.util.List;

/**
 * Contract for Solution persistence; findSolution may return null when no row exists.
 */
public interface SolutionService {
	/**
	 * 保存 Solution
	 *
	 * @param solution Solution对象
	 * @return 保存的Solution对象
	 */
	Solution saveSolution(Solution  solution);

	/**
	 * 更新 Solution
	 *
	 * @param solution Solution对象
	 * @return 保存的Solution对象
	 */
	Solution updateSolution(Solution  solution);

	/**
	 * 删除 Solution
	 *
	 * @param solution Solution对象
	 */
	void deleteSolution(Solution solution);

	/**
	 * 获取 Solution
	 *
	 * @param solutionId Solution的ID主键
	 * @return Solution 查询到的Solution的对象
	 */
	Solution findSolution(Long solutionId);

	/**
	 * 查询 Solution 分页信息
	 *
	 * @param solution Solution参数
	 * @param pageInfo 分页信息
	 * @return 查询列表
	 */
	List<Solution> findSolutionListForPage(Solution solution,PageInfo pageInfo);

}
