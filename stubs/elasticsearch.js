// Stand-in for Elasticsearch, which can't be had on these machines: a small in-memory server with
// no dependencies that answers the few calls this service makes, in the 7.x response form.
//   POST   /{index}/_doc      stores the JSON document
//   DELETE /{index}           forgets the index
//   POST   /{index}/_search   match_all or bool/should of terms queries, total hits and a terms
//                             aggregation, computed from the stored documents
// Usage: node stubs/elasticsearch.js   (port from ES_STUB_PORT, default 9200, on 127.0.0.1)
'use strict';
const http = require('http');

const indices = new Map();
let nextId = 1;

function matches(query, doc) {
  if (!query || query.match_all) {
    return true;
  }
  if (query.terms) {
    const [field, values] = Object.entries(query.terms).find(([key]) => key !== 'boost');
    return doc[field] !== undefined && values.map(String).includes(String(doc[field]));
  }
  if (query.bool) {
    const should = query.bool.should || [];
    if (should.length > 1024) {
      throw new Error('too_many_clauses: maxClauseCount is set to 1024');
    }
    return should.length === 0 || should.some((q) => matches(q, doc));
  }
  throw new Error('unsupported query: ' + JSON.stringify(query));
}

function termsAggregation(terms, docs) {
  const counts = new Map();
  docs.forEach((doc) => {
    const key = doc[terms.field];
    if (key !== undefined && key !== null) {
      counts.set(String(key), (counts.get(String(key)) || 0) + 1);
    }
  });
  const buckets = [...counts.entries()]
    .map(([key, count]) => ({ key, doc_count: count }))
    .sort((a, b) => b.doc_count - a.doc_count || (a.key < b.key ? -1 : a.key > b.key ? 1 : 0));
  const kept = buckets.slice(0, terms.size === undefined ? 10 : terms.size);
  const other = buckets.slice(kept.length).reduce((sum, b) => sum + b.doc_count, 0);
  return { doc_count_error_upper_bound: 0, sum_other_doc_count: other, buckets: kept };
}

function search(index, body, typedKeys) {
  const docs = [...(indices.get(index) || new Map()).entries()];
  const hits = docs.filter(([, doc]) => matches(body.query, doc));
  const size = body.size === undefined ? 10 : body.size;
  const response = {
    took: 1,
    timed_out: false,
    _shards: { total: 1, successful: 1, skipped: 0, failed: 0 },
    hits: {
      total: { value: hits.length, relation: 'eq' },
      max_score: hits.length > 0 && size > 0 ? 1.0 : null,
      hits: hits.slice(0, size).map(([id, doc]) => ({ _index: index, _type: '_doc', _id: id, _score: 1.0, _source: doc })),
    },
  };
  const aggregations = body.aggregations || body.aggs;
  if (aggregations) {
    response.aggregations = {};
    Object.entries(aggregations).forEach(([name, agg]) => {
      if (!agg.terms) {
        throw new Error('unsupported aggregation: ' + JSON.stringify(agg));
      }
      response.aggregations[typedKeys ? 'sterms#' + name : name] = termsAggregation(agg.terms, hits.map(([, doc]) => doc));
    });
  }
  return response;
}

function send(res, status, body) {
  const text = JSON.stringify(body);
  res.writeHead(status, { 'Content-Type': 'application/json; charset=UTF-8', 'Content-Length': Buffer.byteLength(text) });
  res.end(text);
}

function handle(req, res, text) {
  const url = new URL(req.url, 'http://localhost');
  const parts = url.pathname.split('/').filter((p) => p.length > 0);
  const index = decodeURIComponent(parts[0] || '');
  if (req.method === 'DELETE' && parts.length === 1) {
    const existed = indices.delete(index);
    return existed
      ? send(res, 200, { acknowledged: true })
      : send(res, 404, { error: { type: 'index_not_found_exception', reason: 'no such index [' + index + ']' }, status: 404 });
  }
  if (req.method === 'POST' && parts.length === 2 && parts[1] === '_doc') {
    if (!indices.has(index)) {
      indices.set(index, new Map());
    }
    const id = String(nextId++);
    indices.get(index).set(id, JSON.parse(text));
    return send(res, 201, { _index: index, _type: '_doc', _id: id, _version: 1, result: 'created' });
  }
  if ((req.method === 'POST' || req.method === 'GET') && parts.length === 2 && parts[1] === '_search') {
    const body = text.length > 0 ? JSON.parse(text) : {};
    return send(res, 200, search(index, body, url.searchParams.get('typed_keys') === 'true'));
  }
  return send(res, 400, { error: { type: 'illegal_argument_exception', reason: req.method + ' ' + url.pathname + ' is not supported' }, status: 400 });
}

const port = Number(process.env.ES_STUB_PORT || 9200);
http.createServer((req, res) => {
  let text = '';
  req.setEncoding('utf8');
  req.on('data', (chunk) => { text += chunk; });
  req.on('end', () => {
    try {
      handle(req, res, text);
    } catch (e) {
      send(res, 400, { error: { type: 'parsing_exception', reason: e.message }, status: 400 });
    }
  });
}).listen(port, '127.0.0.1', () => console.log('elasticsearch stand-in listening on 127.0.0.1:' + port));
