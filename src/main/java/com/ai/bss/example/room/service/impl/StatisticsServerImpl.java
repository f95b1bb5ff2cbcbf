/*
 * Builds dashboard statistics about terminals, groups, specs, warnings and messages. Most methods
 * assemble native SQL, run it through the EntityManager with Hibernate scalar mappings, and turn
 * the rows into chart objects: pie slices, line series and bars. Several methods narrow the data
 * to the specs of one template, found through the spec repository. Message counts come from the
 * Elasticsearch index es_terminal_event through the REST client. The line charts share
 * dateTypeList, whose period labels both bound the SQL date range and fix the order of every
 * series.
 */
package com.ai.bss.example.room.service.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.ai.bss.business.spec.model.BusinessSpec;
import com.ai.bss.example.room.dto.AppData;
import com.ai.bss.example.room.dto.BarVO;
import com.ai.bss.example.room.dto.GroupTerminalVO;
import com.ai.bss.example.room.dto.InnerCountVO;
import com.ai.bss.example.room.dto.LineVO;
import com.ai.bss.example.room.dto.PieVO;
import com.ai.bss.example.room.dto.TerminalOnlineStatisticsVO;
import com.ai.bss.example.room.dto.WarnStatisticsVO;
import com.ai.bss.example.room.enu.DateTypeEnum;
import com.ai.bss.example.room.enu.TypeEnum;
import com.ai.bss.example.room.service.StatisticsServer;
import com.ai.bss.resource.spec.dto.ResourceSpecDto;
import com.ai.bss.resource.spec.model.ResourceSpec;
import com.ai.bss.resource.spec.repository.ResourceSpecRepository;
import com.ai.bss.terminal.constant.TerminalConsts;
import com.ai.bss.terminal.interaction.repository.ResTerminalInteractionRepository;
import com.ai.bss.terminal.model.Terminal;
import com.ai.bss.terminal.repository.TerminalRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.MatchAllQueryBuilder;
import org.elasticsearch.index.query.TermsQueryBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.terms.ParsedStringTerms;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.hibernate.query.NativeQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.StandardBasicTypes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StatisticsServerImpl implements StatisticsServer {

    private static final Logger log = LoggerFactory.getLogger(StatisticsServerImpl.class);

    /**
     * Runs every native SQL query in this class; the queries are built per call, so no query state
     * is kept between calls.
     */
    private EntityManager entityManager;

    private TerminalRepository terminalRepository;

    private RestHighLevelClient restHighLevelClient;

    private ResourceSpecRepository specRepository;

    private ResTerminalInteractionRepository interactionRepository;

    /**
     * Setter injection; the statistics methods dereference these fields without null checks, so
     * each one must be set before use.
     */
    @Autowired
    public void setInteractionRepository(ResTerminalInteractionRepository interactionRepository) {
        this.interactionRepository = interactionRepository;
    }

    @Autowired
    public void setSpecRepository(ResourceSpecRepository specRepository) {
        this.specRepository = specRepository;
    }

    @Autowired
    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @Autowired
    public void setTerminalRepository(TerminalRepository terminalRepository) {
        this.terminalRepository = terminalRepository;
    }

    @Autowired
    public void setRestHighLevelClient(RestHighLevelClient restHighLevelClient) {
        this.restHighLevelClient = restHighLevelClient;
    }

    /**
     * Returns one pie slice per top-level group, meaning UP_GROUP_ID "0", whose whole subtree
     * holds at least one terminal.
     */
    @Override
    public List<PieVO> terminalGroup() {
        // The LEFT JOINs keep groups with no terminals, and count(rt.RESOURCE_ID) skips their null
        // rows, so such groups get 0 rather than vanishing.
        StringBuilder sql = new StringBuilder("SELECT rg.GROUP_ID AS groupId, rg.GROUP_NAME AS groupName, rg.UP_GROUP_ID AS upGroupId, count(rt.RESOURCE_ID) AS count ")
                .append("FROM res_group rg LEFT JOIN res_terminal_group_rel rtgr ON rg.GROUP_ID = rtgr.GROUP_ID left join res_terminal rt on rt.RESOURCE_ID = rtgr.TERMINAL_ID ")
                .append("GROUP BY rg.GROUP_ID ")
                .append("ORDER BY rg.UP_GROUP_ID ");
        Query nativeQuery = entityManager.createNativeQuery(sql.toString());
        // aliasToBean fills GroupTerminalVO through its setters, so each column alias must match a
        // property name of that class.
        List<GroupTerminalVO> resultList = nativeQuery.unwrap(NativeQuery.class)
                .addScalar("groupId", StandardBasicTypes.STRING)
                .addScalar("groupName", StandardBasicTypes.STRING)
                .addScalar("upGroupId", StandardBasicTypes.STRING)
                .addScalar("count", StandardBasicTypes.LONG)
                .setResultTransformer(Transformers.aliasToBean(GroupTerminalVO.class))
                .getResultList();
        // A group is registered in this map once its parent is, so the passes repeat until one
        // registers no more groups; a group whose chain never reaches a "0" parent is dropped.
        Map<String, GroupTerminalVO> map = new HashMap<>(16);
        int registered;
        do {
            registered = map.size();
            resultList.stream().filter(result -> !map.containsKey(result.getGroupId())).forEach(result -> {
                if (StringUtils.equals(result.getUpGroupId(), "0")) {
                    // A root owns a fresh counter seeded with its own direct count.
                    result.setTotalTerminal(new AtomicLong(result.getCount()));
                    map.put(result.getGroupId(), result);
                } else if (map.containsKey(result.getUpGroupId())) {
                    // The child takes its parent's AtomicLong instance instead of a copy, so every
                    // group of one tree shares the root's counter. Example: root A with 2
                    // terminals, child B with 3 and grandchild C with 1 gives A a total of 6,
                    // whatever order the passes register them in.
                    GroupTerminalVO groupTerminalVO = map.get(result.getUpGroupId());
                    AtomicLong totalTerminal = groupTerminalVO.getTotalTerminal();
                    totalTerminal.addAndGet(result.getCount());
                    result.setTotalTerminal(totalTerminal);
                    map.put(result.getGroupId(), result);
                }
            });
        } while (map.size() > registered);
        // Only roots become slices: the label is the group name and the value is the shared
        // subtree total. Trees whose total is 0 are left out.
        return map.values()
                .stream()
                .filter(groupTerminalVO -> StringUtils.equals(groupTerminalVO.getUpGroupId(), "0"))
                .filter(groupTerminalVO -> groupTerminalVO.getTotalTerminal().get() > 0)
                .map(groupTerminalVO -> new PieVO(groupTerminalVO.getGroupName(), groupTerminalVO.getTotalTerminal().toString()))
                .collect(Collectors.toList());
    }

    /**
     * Counts terminals per non-template spec, largest first, and keeps at most ten pie slices.
     */
    @Override
    public List<PieVO> productStatistics(Long typeId) {
        // IS_TEMPLATE = 0 keeps only non-template specs; the WHERE clause ends in a space so that
        // an appended "and" still parses.
        StringBuilder sql = new StringBuilder("select cs.SPEC_NAME specName, count(rt.RESOURCE_ID) count from res_terminal rt left join res_resource_spec rrs on rt.SPEC_ID = rrs.SPEC_ID left join cb_spec cs on rrs.SPEC_ID = cs.SPEC_ID where rrs.IS_TEMPLATE = 0 ");
        // A null or 0 typeId means no template filter, so every non-template spec is counted.
        if (typeId != null && typeId != 0) {
            sql.append(" and rrs.SPEC_ID in (");
            List<ResourceSpec> specList = specRepository.findByTemplateId(typeId);
            List<Long> specIdList = specList.stream().map(BusinessSpec::getSpecId).collect(Collectors.toList());
            // A template with no specs has no terminals to count.
            if (specIdList.isEmpty()) {
                return new ArrayList<>();
            }
            // Spec ids are Longs, so the IN list holds bare numbers. Example: specs 5 and 7 give
            // "in (5,7,", and the next step trims it to "in (5,7".
            specIdList.forEach(specId -> sql.append(specId).append(","));
            // Removes the trailing comma.
            sql.deleteCharAt(sql.lastIndexOf(","));
            sql.append(")");
        }
        sql.append("group by rrs.SPEC_ID ")
                .append("order by count desc");
        Query nativeQuery = entityManager.createNativeQuery(sql.toString());
        List<Object[]> resultList = nativeQuery.unwrap(NativeQuery.class)
                .addScalar("specName", StandardBasicTypes.STRING)
                .addScalar("count", StandardBasicTypes.LONG)
                .getResultList();
        // The database already orders by count descending, so limit(10) keeps the ten largest
        // specs. Each row is {specName, count}.
        return resultList.stream()
                .map(e -> new PieVO((String) e[0], ((Long) e[1]).toString()))
                .limit(10)
                .collect(Collectors.toList());
    }

    /**
     * Returns period labels plus two series: "dayAdd" holds the terminals created in each period
     * and "dayTotal" holds the running total of all terminals.
     */
    @Override
    public LineVO terminalRegister(String type) {
        LineVO lineVO = new LineVO();
        Map<String, List<String>> values = new HashMap<>(4);
        lineVO.setValues(values);
        // keys holds formatted period labels, oldest first. The SQL range is bounded by the first
        // and last label compared as strings against CREATE_DATE's label.
        DateTypeEnum dateType = DateTypeEnum.getDateTypeByName(type);
        List<String> keys = dateTypeList(dateType);
        lineVO.setKeys(keys);
        StringBuilder sql = new StringBuilder("SELECT count(*) AS count, DATE_FORMAT(rt.CREATE_DATE, '")
                .append(dateType.getSqlFormat())
                .append("') AS date ")
                .append("FROM res_terminal rt ")
                .append("WHERE DATE_FORMAT(rt.CREATE_DATE, '").append(dateType.getSqlFormat()).append("') <= '")
                .append(keys.get(keys.size() - 1))
                .append("' ")
                .append("AND DATE_FORMAT(rt.CREATE_DATE, '").append(dateType.getSqlFormat()).append("') >= '")
                .append(keys.get(0))
                .append("' ")
                .append("GROUP BY DATE_FORMAT(rt.CREATE_DATE, '")
                .append(dateType.getSqlFormat())
                .append("') ")
                .append("ORDER BY date");
        Query nativeQuery = entityManager.createNativeQuery(sql.toString());
        List<Object[]> resultList = nativeQuery.unwrap(NativeQuery.class).addScalar("count", StandardBasicTypes.LONG)
                .addScalar("date", StandardBasicTypes.STRING).getResultList();
        // GROUP BY makes each period label unique, so toMap meets no duplicate keys.
        Map<String, Long> map = resultList.stream().collect(Collectors.toMap(k -> (String) k[1], v -> (Long) v[0]));
        // The running total starts from every terminal created before now, less the ones that the
        // periods add, so that the last total is every terminal now.
        Long[] count = {terminalRepository.countByCreateDateBefore(new Date(System.currentTimeMillis())) - map.values().stream().mapToLong(Long::longValue).sum()};
        ArrayList<String> dayAdd = new ArrayList<>(8);
        ArrayList<String> dayTotal = new ArrayList<>(8);
        values.put("dayAdd", dayAdd);
        values.put("dayTotal", dayTotal);
        // Each key adds exactly one entry to both lists, in key order. A period with no rows adds
        // "0" and repeats the previous total.
        keys.forEach(k -> {
            if (map.containsKey(k)) {
                count[0] = count[0] + map.get(k);
                dayTotal.add(count[0].toString());
                dayAdd.add(map.get(k).toString());
            } else {
                dayTotal.add(count[0].toString());
                dayAdd.add("0");
            }
        });
        return lineVO;
    }

    /**
     * Builds a bar chart of messages per resourceName from Elasticsearch, with an overall total as
     * the first bar.
     */
    @Override
    public BarVO terminalMessage() {
        BarVO barVO = new BarVO();
        List<String> xAxis = new ArrayList<>();
        List<String> data = new ArrayList<>();
        try {
            SearchRequest searchRequest = new SearchRequest("es_terminal_event");
            SearchSourceBuilder sourceBuilder = new SearchSourceBuilder();
            // size(0) returns no hits, only the term buckets. The terms aggregation returns a
            // limited number of top resourceName buckets by default, so "总计" adds the messages
            // of the other terminals to those buckets.
            sourceBuilder
                    .query(new MatchAllQueryBuilder())
                    .aggregation(AggregationBuilders.terms("count").field("resourceName"))
                    .size(0);
            searchRequest.source(sourceBuilder);
            SearchResponse response = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
            Aggregations aggregations = response.getAggregations();
            ParsedStringTerms count = aggregations.get("count");
            List<? extends Terms.Bucket> buckets = count.getBuckets();
            // The total starts from the documents outside the returned buckets and then adds each
            // bucket. Example: buckets of 40 and 30 plus 5 other documents give 75.
            AtomicLong terminalCount = new AtomicLong(count.getSumOfOtherDocCounts());
            xAxis.add("总计");
            buckets.forEach(e -> {
                terminalCount.addAndGet(e.getDocCount());
                xAxis.add(e.getKeyAsString());
                data.add(String.valueOf(e.getDocCount()));
            });
            // Inserting at index 0 pairs the total with the "总计" label, which was added first to
            // xAxis.
            data.add(0, terminalCount.toString());
        } catch (IOException e) {
            log.error("es查询设备消息错误", e);
        }
        barVO.setXAxis(xAxis);
        barVO.setData(data);
        return barVO;
    }

    /**
     * Counts terminals per RES_STATE, optionally only for the specs of one template, and reports
     * the overall total.
     */
    @Override
    public TerminalOnlineStatisticsVO terminalOnlineStatistics(Long typeId) {
        TerminalOnlineStatisticsVO terminalOnlineStatisticsVO = new TerminalOnlineStatisticsVO();
        StringBuilder sql = new StringBuilder("SELECT count(*) AS count, rt.RES_STATE state FROM res_terminal rt ");
        if (typeId != null && typeId != 0) {
            List<ResourceSpec> resourceSpecList = specRepository.findByTemplateId(typeId);
            List<Long> specIdList = resourceSpecList.stream().map(BusinessSpec::getSpecId).collect(Collectors.toList());
            // When the template has no specs the WHERE clause is skipped, so every terminal is
            // counted rather than none.
            if (CollectionUtil.isNotEmpty(specIdList)) {
                sql.append("WHERE rt.SPEC_ID in (");
                specIdList.forEach(specId -> sql.append(specId).append(","));
                sql.deleteCharAt(sql.lastIndexOf(","));
                sql.append(") ");
            }
        }
        sql.append("GROUP BY rt.RES_STATE");
        Query nativeQuery = entityManager.createNativeQuery(sql.toString());
        // count is read as a String and parsed into a long below; the pie value keeps the string
        // form.
        List<Object[]> resultList = nativeQuery.unwrap(NativeQuery.class)
                .addScalar("count", StandardBasicTypes.STRING)
                .addScalar("state", StandardBasicTypes.STRING)
                .getResultList();
        AtomicLong terminalTotal = new AtomicLong();
        // The stream is parallel, so the total uses an AtomicLong to keep concurrent additions
        // from being lost. Each non-online state row gives its own offline slice.
        List<PieVO> pieData = resultList.parallelStream().map(e -> {
            terminalTotal.addAndGet(Long.parseLong((String) e[0]));
            // Every state other than online is labelled offline.
            return new PieVO(StringUtils.equals((String) e[1], TerminalConsts.RESOURCE_STATUS_ONLIN) ? "在线" : "离线", (String) e[0]);
        }).collect(Collectors.toList());
        terminalOnlineStatisticsVO.setTerminalTotal(terminalTotal.get());
        terminalOnlineStatisticsVO.setPieData(pieData);
        return terminalOnlineStatisticsVO;
    }

    /**
     * Counts warnings per terminal name and period inside the dateTypeList range. It returns one
     * line series per terminal and one pie slice holding each terminal's sum.
     */
    @Override
    public WarnStatisticsVO warnStatistics(Long typeId, String type) {
        WarnStatisticsVO warnStatisticsVO = new WarnStatisticsVO();
        LineVO lineDate = new LineVO();
        Map<String, List<String>> values = new HashMap<>(16);
        DateTypeEnum dateType = DateTypeEnum.getDateTypeByName(type);
        List<String> keys = dateTypeList(dateType);
        warnStatisticsVO.setLineDate(lineDate);
        List<PieVO> pieData = new ArrayList<>();
        String startDate = keys.get(0);
        String endDate = keys.get(keys.size() - 1);
        // The date bounds are the first and last period labels, compared as strings against each
        // warning's formatted CREATE_DATE.
        StringBuilder sql = new StringBuilder("SELECT rt.resource_name AS resourceName, count(WARN_ID) AS count , date_format(cw.CREATE_DATE, '")
                .append(dateType.getSqlFormat())
                .append("') AS date FROM cb_warn cw LEFT JOIN res_terminal rt ON rt.RESOURCE_ID = cw.resource_id WHERE date_format(cw.CREATE_DATE, '")
                .append(dateType.getSqlFormat()).append("') >= '")
                .append(startDate)
                .append("' and date_format(cw.CREATE_DATE, '").append(dateType.getSqlFormat()).append("') <= '")
                .append(endDate)
                .append("' ");
        // The filter goes from template to specs to terminals to resource ids. If either list is
        // empty, no filter is added and all warnings in the range count.
        if (typeId != null && typeId != 0) {
            List<ResourceSpec> resourceSpecList = specRepository.findByTemplateId(typeId);
            List<Long> specIdList = resourceSpecList.stream().map(BusinessSpec::getSpecId).collect(Collectors.toList());
            // When there are no specs, null is used instead of querying terminals for an empty id
            // list.
            List<Terminal> terminalList = CollectionUtil.isNotEmpty(specIdList) ? terminalRepository.findAllBySpecIds(specIdList) : null;
            if (CollectionUtil.isNotEmpty(terminalList)) {
                sql.append("and rt.RESOURCE_ID in (");
                terminalList.forEach(terminal -> sql.append(terminal.getResourceId()).append(","));
                sql.deleteCharAt(sql.lastIndexOf(","));
                sql.append(") ");
            }
        }
        // Grouping by period and terminal name yields at most one row per terminal per period.
        // Rows are {resourceName, count, date}.
        sql.append("GROUP BY date_format(cw.CREATE_DATE, '")
                .append(dateType.getSqlFormat())
                .append("'), rt.resource_name");
        List<Object[]> resultList = entityManager.createNativeQuery(sql.toString()).unwrap(NativeQuery.class)
                .addScalar("resourceName", StandardBasicTypes.STRING)
                .addScalar("count", StandardBasicTypes.LONG)
                .addScalar("date", StandardBasicTypes.STRING).getResultList();
        // Each row is wrapped as a one-entry map from date to row, then grouped by resourceName
        // into a map from date to row. Example: (T1, 2, "a") and (T1, 3, "b") give {T1: {a: row1,
        // b: row2}}.
        Map<String, Map<String, Object[]>> terminalMap = resultList.parallelStream().map(e -> {
            HashMap<String, Object[]> map = new HashMap<>(16);
            map.put((String) e[2], e);
            return map;
        }).collect(Collectors.groupingBy(e -> (String) e.values().iterator().next()[0], Collectors.toMap(k -> (String) k.keySet().iterator().next(), v -> v.values().iterator().next())));
        // Each terminal's series follows the order of keys, with "0" for periods that have no row.
        // Example: keys a, b, c give ["2", "3", "0"] and a pie value of "5".
        terminalMap.forEach((k, v) -> {
            PieVO pieVO = new PieVO();
            pieVO.setName(k);
            AtomicLong count = new AtomicLong();
            List<String> terminal = new ArrayList<>();
            keys.forEach(date -> {
                if (v.containsKey(date)) {
                    Long value = (Long) v.get(date)[1];
                    count.addAndGet(value);
                    terminal.add(value.toString());
                } else {
                    terminal.add("0");
                }
            });
            pieVO.setValue(count.toString());
            // values is keyed by terminal name, and pieData follows the iteration order of the
            // grouping map, not any sort.
            values.put(k, terminal);
            pieData.add(pieVO);
        });
        lineDate.setKeys(keys);
        lineDate.setValues(values);
        warnStatisticsVO.setPieData(pieData);
        return warnStatisticsVO;
    }

    /**
     * Summarises one template: its specs, its terminals by state, the warnings on those terminals,
     * matching groups and protocols, and the message count from Elasticsearch.
     */
    @Override
    public InnerCountVO innerCountData(Long typeId) {
        InnerCountVO innerCountVO = new InnerCountVO();
        //根据typeId 获取对应产品实例
        List<ResourceSpec> templateSpecList = specRepository.findByTemplateId(typeId);
        // specTotal is the number of specs under the template; their ids then select the
        // terminals.
        innerCountVO.setSpecTotal((long) templateSpecList.size());
        //根据typeId 获取终端数量 及终端状态
        List<Long> specIds = templateSpecList.stream().map(BusinessSpec::getSpecId).collect(Collectors.toList());
        List<Terminal> terminalList = terminalRepository.findAllBySpecIds(specIds);
        innerCountVO.setTerminalTotal((long) terminalList.size());
        AtomicLong onlineCount = new AtomicLong();
        AtomicLong offlineCount = new AtomicLong();
        List<String> terminalIdList = new CopyOnWriteArrayList<>();
        // Only the online and offline constants are counted, so a terminal in any other state adds
        // to terminalTotal but to neither state count.
        terminalList.forEach(terminal -> {
            if (TerminalConsts.RESOURCE_STATUS_ONLIN.equals(terminal.getResourceState())) {
                onlineCount.getAndIncrement();
            } else if (TerminalConsts.RESOURCE_STATUS_OFFLINE.equals(terminal.getResourceState())) {
                offlineCount.getAndIncrement();
            }
            terminalIdList.add(terminal.getResourceId());
        });
        innerCountVO.setOnlineTerminalTotal(onlineCount.get());
        innerCountVO.setOfflineTerminalTotal(offlineCount.get());
        // 当存在设备时，才去获取其它数据
        if (CollectionUtil.isNotEmpty(terminalIdList)) {
            //相关设备告警
            StringBuilder sql = new StringBuilder("select count(cw.WARN_ID) count from cb_warn cw ");
            // Builds an IN list of every terminal id, then trims the trailing comma so the list
            // closes cleanly.
            sql.append("where cw.resource_id in ( ");
            terminalIdList.forEach(id -> {
                sql.append(id).append(",");
            });
            sql.deleteCharAt(sql.lastIndexOf(","));
            sql.append(")");
            Query nativeQuery = entityManager.createNativeQuery(sql.toString());
            List<Object> count = nativeQuery.unwrap(NativeQuery.class)
                    .addScalar("count", StandardBasicTypes.LONG)
                    .getResultList();
            // A count with no GROUP BY returns a single row, so the first element is the total.
            if (CollectionUtil.isNotEmpty(count)) {
                innerCountVO.setTerminalWarnTotal((Long) count.get(0));
            }
            //区域/能源/安防或环境
            StringBuilder groupSql = new StringBuilder("SELECT count(rg.GROUP_NAME) AS count FROM res_group rg WHERE rg.UP_GROUP_ID = 0 ");
            //设备通信协议
            StringBuilder interactionSql = new StringBuilder("SELECT count(*) AS count FROM res_terminal_interaction rti WHERE rti.TERMINAL_INTER_NAME LIKE '");
            // The group and protocol counts are filtered by the TypeEnum name prefix. If typeId
            // matches no TypeEnum, they count all top-level groups and all protocols.
            if (TypeEnum.LOCATION.getValue().equals(typeId)) {
                groupSql.append("and rg.GROUP_NAME like '").append(TypeEnum.LOCATION.getName()).append("%' ");
                interactionSql.append(TypeEnum.LOCATION.getName()).append("%'");
            } else if (TypeEnum.ENERGY.getValue().equals(typeId)) {
                groupSql.append("and rg.GROUP_NAME like '").append(TypeEnum.ENERGY.getName()).append("%' ");
                interactionSql.append(TypeEnum.ENERGY.getName()).append("%'");
            } else if (TypeEnum.ENVIRONMENT.getValue().equals(typeId)) {
                groupSql.append("and rg.GROUP_NAME like '").append(TypeEnum.ENVIRONMENT.getName()).append("%' ");
                interactionSql.append(TypeEnum.ENVIRONMENT.getName()).append("%'");
            } else if (TypeEnum.SECURITY.getValue().equals(typeId)) {
                groupSql.append("and rg.GROUP_NAME like '").append(TypeEnum.SECURITY.getName()).append("%' ");
                interactionSql.append(TypeEnum.SECURITY.getName()).append("%'");
            } else {
                // The pattern "%" alone matches every non-null interaction name.
                interactionSql.append("%'");
            }
            Query groupQuery = entityManager.createNativeQuery(groupSql.toString());
            List<Object> groupCount = groupQuery.unwrap(NativeQuery.class)
                    .addScalar("count", StandardBasicTypes.LONG)
                    .getResultList();
            if (CollectionUtil.isNotEmpty(groupCount)) {
                innerCountVO.setGroupTotal((Long) groupCount.get(0));
            }
            List<Object> interactionCount = entityManager.createNativeQuery(interactionSql.toString()).unwrap(NativeQuery.class)
                    .addScalar("count", StandardBasicTypes.LONG)
                    .getResultList();
            if (CollectionUtil.isNotEmpty(interactionCount)) {
                innerCountVO.setInteractionTotal((Long) interactionCount.get(0));
            }
            //终端消息：在es中获取
            try {
                SearchRequest searchRequest = new SearchRequest();
                searchRequest.indices("es_terminal_event");
                SearchSourceBuilder sourceBuilder = new SearchSourceBuilder();
                BoolQueryBuilder query = new BoolQueryBuilder();
                // One terms clause matches any of the terminal ids, and every hit is counted.
                query.should(new TermsQueryBuilder("resourceId", terminalIdList));
                // trackTotalHits(true) asks Elasticsearch for an exact hit total instead of a
                // capped one. size is not set, because only the total is read.
                sourceBuilder.query(query).trackTotalHits(true);
                searchRequest.source(sourceBuilder);
                SearchResponse search = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
                innerCountVO.setTerminalMessageTotal(search.getHits().getTotalHits().value);
            } catch (IOException e) {
                log.error("获取设备消息数错误", e);
            }
        } else {
            // With no terminals, every derived count is set to 0 explicitly rather than left
            // unset.
            innerCountVO.setTerminalWarnTotal(0L);
            innerCountVO.setGroupTotal(0L);
            innerCountVO.setInteractionTotal(0L);
            innerCountVO.setTerminalMessageTotal(0L);
        }
        return innerCountVO;
    }

    /**
     * Builds one card per template spec in category 453, with its spec count, terminal count and
     * the number of top-level groups whose name starts with the template name.
     */
    @Override
    public List<AppData> appData() {
        List<AppData> appDataList = new CopyOnWriteArrayList<>();
        //获取实例
        StringBuilder specSql = new StringBuilder("SELECT rrs.SPEC_ID AS specId, rrs.PRODUCT_KEY AS productKey, rrs.icon_url AS iconUrl, cs.SPEC_NAME AS specName, cs.DESCRIPTION AS description FROM res_resource_spec rrs LEFT JOIN cb_spec cs ON cs.SPEC_ID = rrs.SPEC_ID WHERE rrs.IS_TEMPLATE = 1 AND rrs.CATEGORY_ID = 453");
        List<ResourceSpecDto> specList = entityManager.createNativeQuery(specSql.toString()).unwrap(NativeQuery.class)
                .addScalar("specId", StandardBasicTypes.LONG)
                .addScalar("productKey", StandardBasicTypes.STRING)
                .addScalar("iconUrl", StandardBasicTypes.STRING)
                .addScalar("specName", StandardBasicTypes.STRING)
                .addScalar("description", StandardBasicTypes.STRING)
                .setResultTransformer(Transformers.aliasToBean(ResourceSpecDto.class))
                .getResultList();
        // Runs one repository lookup per template, plus a terminal lookup and a group count for
        // each template that has specs.
        specList.forEach(spec -> {
            AppData appData = new AppData();
            appData.setSpecId(spec.getSpecId());
            appData.setName(spec.getSpecName());
            appData.setDescribe(spec.getDescription());
            appData.setIconUrl(spec.getIconUrl());
            List<ResourceSpec> resourceSpecList = specRepository.findByTemplateId(spec.getSpecId());
            appData.setSpecTotal((long) resourceSpecList.size());
            if (CollectionUtil.isNotEmpty(resourceSpecList)) {
                List<Long> resourceSpecIds = resourceSpecList.stream().map(BusinessSpec::getSpecId).collect(Collectors.toList());
                List<Terminal> terminalList = terminalRepository.findAllBySpecIds(resourceSpecIds);
                appData.setTerminalTotal((long) terminalList.size());
                //区域/能源/安防或环境
                StringBuilder groupSql = new StringBuilder("SELECT count(rg.GROUP_NAME) AS count FROM res_group rg WHERE rg.UP_GROUP_ID = 0 ");
                // The template name is bound as a named parameter with "%" appended, which makes
                // the match a prefix match.
                groupSql.append("and rg.GROUP_NAME like :specName ");
                List<Long> groupTotal = entityManager.createNativeQuery(groupSql.toString()).unwrap(NativeQuery.class)
                        .setParameter("specName", spec.getSpecName() + "%")
                        .addScalar("count", StandardBasicTypes.LONG)
                        .getResultList();
                // The count query always returns one row, so get(0) holds the group total.
                appData.setGroupTotal(groupTotal.get(0));
            } else {
                appData.setTerminalTotal(0L);
                appData.setGroupTotal(0L);
            }
            appDataList.add(appData);
        });
        return appDataList;
    }

    /**
     * 根据时间表示 获取周期内时间列表
     *
     * @param dateType 周期类型
     * @return 周期内时间列表
     */
    private List<String> dateTypeList(DateTypeEnum dateType) {
        List<String> keys = new ArrayList<>();
        // Counting starts from the current time, so the last label always covers the present
        // period.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date(System.currentTimeMillis()));
        switch (dateType) {
            case YEAR:
                // Stepping back 12 months and then forward one month at a time yields 12 labels,
                // oldest first, with the last one at the current month.
                calendar.add(Calendar.MONTH, -12);
                for (int i = 12; i > 0; i--) {
                    calendar.add(Calendar.MONTH, 1);
                    String key = dateType.getFormat().format(calendar.getTime());
                    keys.add(key);
                }
                break;
            case MONTH:
                // Same pattern with days: 30 labels ending today.
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                for (int i = 30; i > 0; i--) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    String key = dateType.getFormat().format(calendar.getTime());
                    keys.add(key);
                }
                break;
            // Every other date type gives 24 hourly steps ending at the current hour. Each label
            // uses the enum's own format, which must match its SQL format for the range
            // comparisons.
            default:
                calendar.add(Calendar.HOUR, -24);
                for (int i = 24; i > 0; i--) {
                    calendar.add(Calendar.HOUR, 1);
                    String key = dateType.getFormat().format(calendar.getTime());
                    keys.add(key);
                }
                break;
        }
        return keys;
    }
}
